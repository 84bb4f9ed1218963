/*
 * Backs a ranked game list whose rows come in two shapes: a top row showing three games side by
 * side, and a common row showing one ranked game with its size and description. getView inflates
 * or reuses a row, fills it from the MultiRankItemBean at that position, and sets each download
 * button from the DownloadInfoBean that DownloadManager returns for the game. Each row's view
 * holder is also a DownloadManager observer that redraws its button when a matching package's
 * state changes, and starts installation when that change reports a finished download. Button taps
 * go through initDownloadClick, which picks the DownloadManager action from the game's current
 * state.
 */
package com.ixvirex.mjpet.game.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.game.manager.DownloadManager;
import com.ixvirex.mjpet.game.model.bean.DownloadInfoBean;
import com.ixvirex.mjpet.game.model.bean.MultiRankItemBean;
import com.ixvirex.mjpet.game.model.bean.RankItemBean;
import com.ixvirex.mjpet.utils.Constant;
import com.ixvirex.mjpet.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends BaseAdapter {
    private static final String TAG = "yy";
    /**
     * These are the values getItemViewType returns, so under the BaseAdapter contract they must
     * stay within 0 to TYPE_ITEM_COUNT - 1, or recycling breaks.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_ITEM_COUNT = 2;
    private Context mContext;
    /**
     * The caller's list is kept as is, so count, items and click lookups all read whatever it
     * holds at that moment.
     */
    private List<MultiRankItemBean> mData;

    public GameAdapter(Context context, ArrayList<MultiRankItemBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean type other than the top type, including unknown values, is drawn as a common
        // row.
        if (mData.get(position).getType() == MultiRankItemBean.TYPE_TOP) {
            return TYPE_TOP;
        } else if (mData.get(position).getType() == MultiRankItemBean.TYPE_COMMON) {
            return TYPE_COMMON;
        }
        return TYPE_COMMON;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化view  获取到item的type 判断类型，然后赋值
        int type = getItemViewType(position);

        //common item 的布局
        CommonViewHolder holder_common = null;
        //top item 的布局
        TopViewHolder holder_top = null;

        // A convertView handed back for this position always came from the same view type, so its
        // tag can be cast to the matching holder without checking.
        if (type == TYPE_TOP) {//top item


            // All findViewById lookups run once per inflated view and are cached in the holder, so
            // binding a recycled row only sets text, images and listeners.
            if (convertView == null) {
                holder_top = new TopViewHolder();
                convertView = View.inflate(mContext, R.layout.game_view_holder_top, null);
                holder_top.firstName = convertView.findViewById(R.id.package_app_first_title);
                holder_top.firstIcon = convertView.findViewById(R.id.package_app_first_icon);
                holder_top.firstPlayingNumber = convertView.findViewById(R.id.first_package_list_item_playing_number);
                holder_top.firstDownload = convertView.findViewById(R.id.download_first_status);

                holder_top.secondName = convertView.findViewById(R.id.package_app_second_title);
                holder_top.secondIcon = convertView.findViewById(R.id.package_app_second_icon);
                holder_top.secondPlayingNumber = convertView.findViewById(R.id.second_package_list_item_playing_number);
                holder_top.secondDownload = convertView.findViewById(R.id.download_second_status);

                holder_top.thirdName = convertView.findViewById(R.id.package_app_third_title);
                holder_top.thirdIcon = convertView.findViewById(R.id.package_app_third_icon);
                holder_top.thirdPlayingNumber = convertView.findViewById(R.id.third_package_list_item_playing_number);
                holder_top.thirdDownload = convertView.findViewById(R.id.download_third_status);

                // The holder is stored as the tag both for reuse and because it is the observer,
                // which needs the views and bound package names.
                convertView.setTag(holder_top);
                // The observer is added once per inflated view, not once per bind. Because a
                // recycled view keeps its holder, rebinding only changes the holder's package
                // names and the same observer follows whatever row is now shown. It is dropped
                // while the view is off the window, so a closed screen's rows stop following.
                DownloadManager.getInstance().addObserver(holder_top);
                convertView.addOnAttachStateChangeListener(observeWhileAttached(holder_top));
            } else {//复用convertView
                holder_top = (TopViewHolder) convertView.getTag();
            }

            // The slot is chosen by each item's sort value, not its list order. Sort values other
            // than 1, 2 or 3 are ignored, a repeated sort value means the later item wins, and a
            // slot with no item keeps what the recycled view last showed.
            List<RankItemBean> list = mData.get(position).getList();
            for (final RankItemBean item : list) {
                if (item.getSort() == 1) { //第一排item
                    holder_top.firstName.setText(item.getGame_down_name());
                    Glide.with(mContext).load(item.getImage()).apply(Constant.glideImageOptions).into(holder_top.firstIcon);
                    holder_top.firstPlayingNumber.setText(item.getPlaying_number());
                    // Setting the package name here is what makes the holder's observer start
                    // reacting to this game and stop reacting to the row's previous one.
                    holder_top.firstPackageName = item.getBag_name();

                    // The button is drawn from the manager's state at bind time, so a row scrolled
                    // back into view shows progress made while it was off screen.
                    DownloadInfoBean firstDownloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                    refreshDownloadUI(holder_top.firstDownload, firstDownloadInfo);

                    // The listener is replaced on every bind, and the item captured is this loop's
                    // item, so a tap acts on the game now shown in the slot.
                    holder_top.firstDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is fetched again at tap time rather than reusing the
                            // bind-time bean, so a download that moved on since binding gets the
                            // right action.
                            DownloadInfoBean downloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                            initDownloadClick(downloadInfo);
                        }
                    });
                } else if (item.getSort() == 2) { //第二排item
                    holder_top.secondName.setText(item.getGame_down_name());
                    Glide.with(mContext).load(item.getImage()).apply(Constant.glideImageOptions).into(holder_top.secondIcon);
                    holder_top.secondPlayingNumber.setText(item.getPlaying_number());
                    holder_top.secondPackageName = item.getBag_name();

                    DownloadInfoBean secondDownloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                    refreshDownloadUI(holder_top.secondDownload, secondDownloadInfo);

                    holder_top.secondDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadInfoBean downloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                            initDownloadClick(downloadInfo);
                        }
                    });
                } else if (item.getSort() == 3) { //第三排item
                    holder_top.thirdName.setText(item.getGame_down_name());
                    Glide.with(mContext).load(item.getImage()).apply(Constant.glideImageOptions).into(holder_top.thirdIcon);
                    holder_top.thirdPlayingNumber.setText(item.getPlaying_number());
                    holder_top.thirdPackageName = item.getBag_name();

                    DownloadInfoBean thirdDownloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                    refreshDownloadUI(holder_top.thirdDownload, thirdDownloadInfo);

                    holder_top.thirdDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadInfoBean downloadInfo = DownloadManager.getInstance().getDownloadInfo(item);
                            initDownloadClick(downloadInfo);
                        }
                    });
                }
            }

        } else if (type == TYPE_COMMON) { //common item
            // The common layout follows the same inflate-once, reuse-via-tag pattern as the top
            // layout.
            if (convertView == null) {
                holder_common = new CommonViewHolder();
                convertView = View.inflate(mContext, R.layout.game_view_holder_common, null);
                holder_common.sort = convertView.findViewById(R.id.sort);
                holder_common.name = convertView.findViewById(R.id.name);
                holder_common.icon = convertView.findViewById(R.id.icon);
                holder_common.desc = convertView.findViewById(R.id.desc);
                holder_common.playingNum = convertView.findViewById(R.id.playing_number);
                holder_common.size = convertView.findViewById(R.id.size);
                holder_common.download = convertView.findViewById(R.id.download);

                convertView.setTag(holder_common);
                // As with the top row, the observer is registered once at inflation and kept in
                // step with window attachment by the listener below.
                DownloadManager.getInstance().addObserver(holder_common);
                convertView.addOnAttachStateChangeListener(observeWhileAttached(holder_common));
            } else {
                holder_common = (CommonViewHolder) convertView.getTag();
            }

            RankItemBean item = mData.get(position).getItem();
            // Appending an empty string turns the sort number into text; TextView.setText with a
            // bare int would look it up as a string resource id.
            holder_common.sort.setText(item.getSort() + "");
            holder_common.name.setText(item.getGame_down_name());
            Glide.with(mContext).load(item.getImage()).apply(Constant.glideImageOptions).into(holder_common.icon);
            holder_common.desc.setText(item.getDescribe());
            holder_common.playingNum.setText(item.getPlaying_number());
            // The size is shown as-is with a unit appended, for example 45 becomes 45MB.
            holder_common.size.setText(item.getPacket_size() + "MB");
            holder_common.packageName = item.getBag_name();

            final DownloadInfoBean downloadInfo = DownloadManager.getInstance().getDownloadInfo(item);

            refreshDownloadUI(holder_common.download, downloadInfo);

            holder_common.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again from mData at tap time instead of being captured
                    // at bind time, so it reflects the list as it is when tapped.
                    RankItemBean clickedItem = mData.get(position).getItem();
                    DownloadInfoBean downloadInfo = DownloadManager.getInstance().getDownloadInfo(clickedItem);
                    initDownloadClick(downloadInfo);
                }
            });

        }

        return convertView;
    }

    /**
     * Builds a listener that registers the holder with DownloadManager when the row joins the
     * window and removes it when it leaves. Without the removal, holders of rows from a closed
     * screen would keep receiving every package's changes.
     */
    private View.OnAttachStateChangeListener observeWhileAttached(final DownloadManager.DownloadStateObserver holder) {
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                DownloadManager.getInstance().addObserver(holder);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                DownloadManager.getInstance().deleteObserver(holder);
            }
        };
    }

    /**
     * Holds a common row's views and redraws its single download button. The packageName field
     * links DownloadManager notifications to the row.
     */
    class CommonViewHolder implements DownloadManager.DownloadStateObserver {
        TextView sort;
        TextView name;
        ImageView icon;
        TextView desc;
        TextView playingNum;
        TextView size;
        DownloadProgressButton download;

        /**
         * This is written on each bind and read by onDownloadInfoChange, possibly from another
         * thread, to decide whether a change belongs to this row.
         */
        String packageName;


        @Override
        public void onDownloadInfoChange(final DownloadInfoBean downloadInfo) {
            // Every holder on the window is registered with DownloadManager, so it hears about
            // every package.
            // Only changes for the package this row is currently bound to are applied. A holder
            // not yet bound has a null packageName, which never matches.
            if (!downloadInfo.packageName.equals(packageName)) {
                return;
            }
            // The state of this change: by the time the task runs the bean may already be further.
            final int state = downloadInfo.state;
            // The button update and install are wrapped in a task passed to
            // UIUtils.postTaskSafely, not done in the callback itself, so view work is not tied to
            // whichever thread DownloadManager notifies from.
            UIUtils.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    refreshDownloadUI(download, downloadInfo);
                    // A download that just finished starts installation without a tap and is
                    // logged under the same install event as a manual install. The captured state
                    // is checked so a bean that has moved past the downloaded state does not
                    // trigger it.
                    if (state == DownloadManager.STATE_DOWNLOADED) {
                        DownloadManager.getInstance().installApk(downloadInfo);
                        MobclickAgent.onEvent(mContext, "game_install_click", downloadInfo.packageName);
                    }
                }
            });
        }
    }

    /**
     * Same observer role as CommonViewHolder, but for the three slots of the top row, each with
     * its own package name and button.
     */
    class TopViewHolder implements DownloadManager.DownloadStateObserver {
        TextView firstName;
        ImageView firstIcon;
        TextView firstPlayingNumber;
        DownloadProgressButton firstDownload;

        TextView secondName;
        ImageView secondIcon;
        TextView secondPlayingNumber;
        DownloadProgressButton secondDownload;

        TextView thirdName;
        ImageView thirdIcon;
        TextView thirdPlayingNumber;
        DownloadProgressButton thirdDownload;

        String firstPackageName;
        String secondPackageName;
        String thirdPackageName;

        @Override
        public void onDownloadInfoChange(final DownloadInfoBean downloadInfo) {
            // The state is read once before posting, so the install check in each task matches
            // this notification even if the bean changes before the task runs.
            final int state = downloadInfo.state;
            // The checks form an else-if chain, so if the same package sits in more than one slot,
            // only the first matching slot is updated. A null slot name never matches.
            if (downloadInfo.packageName.equals(firstPackageName)) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadUI(firstDownload, downloadInfo);
                        if (state == DownloadManager.STATE_DOWNLOADED) {
                            DownloadManager.getInstance().installApk(downloadInfo);
                            MobclickAgent.onEvent(mContext, "game_install_click", downloadInfo.packageName);
                        }
                    }
                });
            } else if (downloadInfo.packageName.equals(secondPackageName)) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadUI(secondDownload, downloadInfo);
                        if (state == DownloadManager.STATE_DOWNLOADED) {
                            DownloadManager.getInstance().installApk(downloadInfo);
                            MobclickAgent.onEvent(mContext, "game_install_click", downloadInfo.packageName);
                        }
                    }
                });
            } else if (downloadInfo.packageName.equals(thirdPackageName)) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadUI(thirdDownload, downloadInfo);
                        if (state == DownloadManager.STATE_DOWNLOADED) {
                            DownloadManager.getInstance().installApk(downloadInfo);
                            MobclickAgent.onEvent(mContext, "game_install_click", downloadInfo.packageName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps the game's current state to a single DownloadManager action plus an analytics event
     * where one applies. A state not listed here does nothing on tap.
     */
    private void initDownloadClick(DownloadInfoBean downloadInfo) {
        // Not downloaded, paused and failed all call doDownload, so starting, resuming and
        // retrying share one entry point and one event name.
        switch (downloadInfo.state) {
            case DownloadManager.STATE_UN_DOWNLOAD:
                DownloadManager.getInstance().doDownload(downloadInfo);
                MobclickAgent.onEvent(mContext, "game_download_click", downloadInfo.packageName);
                break;
            case DownloadManager.STATE_PAUSED_DOWNLOAD:
                DownloadManager.getInstance().doDownload(downloadInfo);
                MobclickAgent.onEvent(mContext, "game_download_click", downloadInfo.packageName);
                break;
            // A tap on a queued download cancels it rather than pausing it.
            case DownloadManager.STATE_WAITING_DOWNLOAD:
                DownloadManager.getInstance().cancelDownload(downloadInfo);
                break;
            case DownloadManager.STATE_DOWNLOADED:
                DownloadManager.getInstance().installApk(downloadInfo);
                MobclickAgent.onEvent(mContext, "game_install_click", downloadInfo.packageName);
                break;
            // A tap on an active download pauses it, and a later tap on the paused state resumes
            // it through doDownload.
            case DownloadManager.STATE_DOWNLOADING:
                DownloadManager.getInstance().pauseDownload(downloadInfo);
                break;

            case DownloadManager.STATE_DOWNLOAD_FAILED:
                DownloadManager.getInstance().doDownload(downloadInfo);
                MobclickAgent.onEvent(mContext, "game_download_click", downloadInfo.packageName);
                break;

            // An installed game is opened rather than downloaded again.
            case DownloadManager.STATE_INSTALLED:
                DownloadManager.getInstance().openApp(downloadInfo);
                MobclickAgent.onEvent(mContext, "game_open_click", downloadInfo.packageName);
                break;
        }
    }

    /**
     * Sets the button's mode and label from the bean's state. Only the downloading state sets a
     * progress value and mode 1, only paused uses mode 2, and the other states use mode 0 with a
     * fixed label. An unlisted state leaves the button as it was.
     */
    private void refreshDownloadUI(DownloadProgressButton downloadButton, DownloadInfoBean downloadInfo) {
        int state = downloadInfo.state;
        switch (state) {
            case DownloadManager.STATE_UN_DOWNLOAD://下载
                downloadButton.setState(0);
                downloadButton.setCurrentText("下载");
                break;
            case DownloadManager.STATE_DOWNLOADING://有进度
                // Progress is shown with one decimal place followed by a percent sign, for example
                // a progress of 7 shows as 7.0% and 12.5 shows as 12.5%.
                DecimalFormat df = new DecimalFormat("0.0");
                String text = df.format(downloadInfo.curProgress) + "%";
                downloadButton.setState(1);
                downloadButton.setProgress(downloadInfo.curProgress);
                downloadButton.setCurrentText(text);
                break;
            case DownloadManager.STATE_PAUSED_DOWNLOAD://继续
                downloadButton.setState(2);
                downloadButton.setCurrentText("继续");
                break;
            case DownloadManager.STATE_WAITING_DOWNLOAD://等待
                downloadButton.setState(0);
                downloadButton.setCurrentText("等待");
                break;
            case DownloadManager.STATE_DOWNLOAD_FAILED://重试
                downloadButton.setState(0);
                downloadButton.setCurrentText("重试");
                break;
            case DownloadManager.STATE_DOWNLOADED://安装
                downloadButton.setState(0);
                downloadButton.setCurrentText("安装");
                break;
            case DownloadManager.STATE_INSTALLED://打开
                downloadButton.setState(0);
                downloadButton.setCurrentText("打开");
                break;

        }

    }

}
