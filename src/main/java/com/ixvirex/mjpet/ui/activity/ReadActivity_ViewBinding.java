/*
 * Binds the reading screen's views to fields of ReadActivity by id and releases them again. The
 * constructor first lets the base binding fill its own fields. It then looks up each view under
 * source with Butter Knife's findRequiredViewAsType, which fails with the quoted field name if a
 * view is absent or of another type. unbind reverses this: it clears the held target, nulls every
 * field it set, then lets the base binding clear its own, so a binding can be unbound only once.
 */
package com.ixvirex.mjpet.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.ui.base.BaseActivity_ViewBinding;
import com.ixvirex.mjpet.widget.page.PageView;
import com.google.android.material.appbar.AppBarLayout;

public class ReadActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null afterwards is how a repeated unbind is detected.
   */
  private ReadActivity target;

  public ReadActivity_ViewBinding(ReadActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    // The base binding sets up the fields it owns before this class fills the reading-screen
    // fields.
    super(target, source);

    this.target = target;

    // Each quoted field name is used in the error thrown when that id is missing or the view has
    // another class.
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mAblTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'mAblTopMenu'", AppBarLayout.class);
    target.mAddBookshelf = Utils.findRequiredViewAsType(source, R.id.read_top_menu_add_bookshelf, "field 'mAddBookshelf'", ImageView.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mReadLalyout = Utils.findRequiredViewAsType(source, R.id.read_layout, "field 'mReadLalyout'", RelativeLayout.class);
    target.mNoNetLayout = Utils.findRequiredViewAsType(source, R.id.no_net_layout, "field 'mNoNetLayout'", RelativeLayout.class);
    target.mNoNetBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mNoNetBack'", TextView.class);
    target.mNoNetRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'mNoNetRetry'", TextView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.mChapterAdLayout = Utils.findRequiredViewAsType(source, R.id.chapter_ad_container, "field 'mChapterAdLayout'", FrameLayout.class);
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    target.mTvPreChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_pre_chapter, "field 'mTvPreChapter'", TextView.class);
    target.mTvNextChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_next_chapter, "field 'mTvNextChapter'", TextView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.read_tv_category, "field 'mTvCategory'", TextView.class);
    target.mRvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_rv_bg, "field 'mRvBg'", RecyclerView.class);
    target.mTvFontMinus = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font_minus, "field 'mTvFontMinus'", TextView.class);
    target.mTvFont = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font, "field 'mTvFont'", TextView.class);
    target.mTvFontPlus = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font_plus, "field 'mTvFontPlus'", TextView.class);
    // The brightness control is bound as a SeekBar, so the layout's view with this id must be a
    // SeekBar or a subclass.
    target.mSbBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_brightness, "field 'mSbBrightness'", SeekBar.class);
    target.mTvBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_brightness, "field 'mTvBrightness'", TextView.class);
    target.mTvFontSize = Utils.findRequiredViewAsType(source, R.id.read_setting_fontsize, "field 'mTvFontSize'", TextView.class);
    target.mTvBackground = Utils.findRequiredViewAsType(source, R.id.read_setting_background, "field 'mTvBackground'", TextView.class);
    target.mLlSlide = Utils.findRequiredViewAsType(source, R.id.read_ll_slide, "field 'mLlSlide'", LinearLayout.class);
    target.mLvCategory = Utils.findRequiredViewAsType(source, R.id.read_iv_category, "field 'mLvCategory'", ListView.class);
    target.mTvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.read_category_title, "field 'mTvCategoryTitle'", TextView.class);
    target.mTvCategoryContent = Utils.findRequiredViewAsType(source, R.id.read_category_content, "field 'mTvCategoryContent'", TextView.class);
    target.mTvCategoryOrder = Utils.findRequiredViewAsType(source, R.id.read_category_order, "field 'mTvCategoryOrder'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first marks this binding as cleared for any later unbind call.
    this.target = null;

    // Nulling each bound field drops the activity's references to its views. Every field set in
    // the constructor is cleared here, so a new bound field must be added in both places.
    target.mDlSlide = null;
    target.mAblTopMenu = null;
    target.mAddBookshelf = null;
    target.mPvPage = null;
    target.mReadLalyout = null;
    target.mNoNetLayout = null;
    target.mNoNetBack = null;
    target.mNoNetRetry = null;
    target.mTvPageTip = null;
    target.mChapterAdLayout = null;
    target.mLlBottomMenu = null;
    target.mTvPreChapter = null;
    target.mTvNextChapter = null;
    target.mTvCategory = null;
    target.mRvBg = null;
    target.mTvFontMinus = null;
    target.mTvFont = null;
    target.mTvFontPlus = null;
    target.mSbBrightness = null;
    target.mTvBrightness = null;
    target.mTvFontSize = null;
    target.mTvBackground = null;
    target.mLlSlide = null;
    target.mLvCategory = null;
    target.mTvCategoryTitle = null;
    target.mTvCategoryContent = null;
    target.mTvCategoryOrder = null;

    // The base binding is cleared last, the reverse of construction order.
    super.unbind();
  }
}
