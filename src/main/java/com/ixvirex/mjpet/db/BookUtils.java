/*
 * Wraps content resolver calls on DefUtils.CONTENT_HISTORY_URI and maps between
 * RecoBooksBean.DataBean fields and the columns author, brief, cover, bookid, name, chapter, type,
 * category and time. Of the helper's two tables, only bookhistory defines category and time.
 * Inserts and chapter updates stamp time with the current epoch milliseconds, and the list query
 * sorts by time descending, so the most recently added or updated book comes first. Every method
 * except insertBookSelf catches exceptions, logs them and returns normally.
 */
package com.ixvirex.mjpet.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class BookUtils
{
    /**
     * Returns an empty list when the cursor is null or empty; if reading fails partway, for
     * example on a column the cursor lacks, the exception is logged and the rows read so far are
     * returned.
     */
    public static List<RecoBooksBean.DataBean> queryRecoAllData(Context context)
    {
        Cursor cursor = null;
        List<RecoBooksBean.DataBean> list = new LinkedList<RecoBooksBean.DataBean>();
        try {
            cursor = context.getContentResolver().query(DefUtils.CONTENT_HISTORY_URI, null, null, null, "time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    RecoBooksBean.DataBean model = new RecoBooksBean.DataBean();
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
                    model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                    // The bookid column fills the bean's id, not the table's own id column.
                    model.setId(cursor.getInt(cursor.getColumnIndex("bookid")));
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setCategory_name(cursor.getString(cursor.getColumnIndex("category")));
                    LogUtils.d("txhlog1", "query cate=" + cursor.getString(cursor.getColumnIndex("category")));
                    model.setCreate_time(cursor.getString(cursor.getColumnIndex("time")));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            LogUtils.e("txhlog", "queryRecoAllData err : " + e.toString());
        } finally {
            // Closes the cursor on both normal and exceptional exit.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
    /**
     * Returns true when at least one row has this bookid; a null cursor, no match or any exception
     * gives false, and the finally block still closes the cursor after the return inside try.
     */
    public static boolean queryRecoData(Context context, String bookid)
    {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DefUtils.CONTENT_HISTORY_URI, null, "bookid=?" , new String[]{bookid}, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e("txhlog", "queryRecoAllData err : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }
    
    /**
     * Always stores type as 0, whatever the bean holds, and does no duplicate check; a second call
     * for the same bookid adds a second row, which the bookid-based query, update and delete then
     * all see.
     */
    public static void insertBookSelf(Context context, RecoBooksBean.DataBean model){
        ContentValues values = new ContentValues();        
        values.put("author", model.getAuthor());
        values.put("brief", model.getBrief());
        values.put("cover", model.getCover());
        values.put("name", model.getName());
        values.put("bookid", model.getId());
        values.put("chapter", model.getChapter());
        values.put("type", 0);
        values.put("category", model.getCategory_name());
        LogUtils.d("txhlog1", "insert cate=" + model.getCategory_name());
        // Epoch milliseconds; queryRecoAllData orders by this value.
        values.put("time", System.currentTimeMillis());
        context.getContentResolver().insert(DefUtils.CONTENT_HISTORY_URI, values);
    }
    
    /**
     * Removes every row with this bookid, not just one; failures are logged and ignored.
     */
    public static void deleteBookSelf(Context context, String bookid){
      try {
         context.getContentResolver().delete(DefUtils.CONTENT_HISTORY_URI,
                 "bookid = ? ", new String[]{bookid});
      }catch (Exception e) {
          LogUtils.e("txhlog", "updateState err : " + e.toString());
      }               
    }
    
    /**
     * The chapter arrives as a string, and SQLite's integer affinity stores numeric text such as
     * "15" as the integer 15; refreshing time also moves the book to the front of
     * queryRecoAllData.
     */
    public static void updateBookSelfChapter(Context context, String chapter, String bookid){
         try{
        	 ContentValues values = new ContentValues();
             ContentResolver cr = context.getContentResolver();
             
             values.put("chapter", chapter);
             values.put("time", System.currentTimeMillis());
             // Applies to every row that shares the bookid.
             cr.update(DefUtils.CONTENT_HISTORY_URI, values, "bookid = ? ",
             	new String[]{String.valueOf(bookid)});                  		 
        	 
        }catch (Exception e) {
            LogUtils.e("txhlog", "updateState err : " + e.toString());
        }
    }
}
