/*
 * Shows a full-width dialog at the top of the screen with a grid of video categories, and reports
 * which one the user taps. Callers pass the current tag through createBundle. onCreateDialog reads
 * that tag, builds the grid and starts loading categories. When the list arrives, the first item
 * whose value equals the tag is marked selected before the adapter receives the list. A tap posts
 * an ET_CategorySpecialLogic event on EventBus with the row position and tag value, then dismisses
 * the dialog. The close icon only dismisses.
 */
package com.quateno.activity.ring;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AD_Base;
import com.dewu.cjldx.R;
import com.quateno.activity.ring.adapter.AD_VideoCategory_Filter;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.TagValueItem;
import com.quateno.bean.eventtypes.ET_CategorySpecialLogic;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FG_VideoCategory_Filter extends DialogFragment implements View.OnClickListener
{
  protected ImageView   iv_close;
  protected AD_Base     adapter;
  /**
   * Stays null when there are no arguments; it is only used to pick which loaded item starts out
   * selected.
   */
  protected String tagId;

  public static Bundle createBundle(String tagId)
  {
    Bundle bundle = new Bundle();
    bundle.putString("tagId", tagId);
    return bundle;
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override public void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // With no arguments tagId stays null, and equals(null) is false for any non-null value, so
    // nothing is preselected.
    Bundle bundle = getArguments();
    if (bundle != null)
    {
      tagId = bundle.getString("tagId");
    }
    Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.fg_category_filter);
    dialog.setCanceledOnTouchOutside(true);
    // initGiftDialogUI must run before initData, because the load callback writes into adapter,
    // which only exists after the UI is built.
    initGiftDialogUI(dialog);
    initData();
    // The window attributes are changed after the content is set: the dialog is pinned to the top,
    // stretched to full width and given the top-slide animation style.
    Window window = dialog.getWindow();
    WindowManager.LayoutParams wlp = window.getAttributes();
    wlp.gravity = Gravity.TOP;
    wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
    wlp.windowAnimations = R.style.TopDialogAnimation;
    window.setAttributes(wlp);
    return dialog;
  }

  protected void initData()
  {
    API_ServiceHome.getHomeVideoCategories(getActivity(), new ProgressSubscriber<List<TagValueItem>>(getActivity())
    {
      @Override protected void _onNext(List<TagValueItem> ts)
      {
        // A null or empty response leaves the grid with the empty adapter it was created with.
        if (ts == null || ts.isEmpty()){
          return;
        }
        // Only the first matching item is marked, because the loop breaks on it; items keep
        // whatever selected flag they arrived with.
        for (TagValueItem item : ts)
        {
          if (item.value.equals(tagId))
          {
            item.selected = true;
            break;
          }
        }
        adapter.setDatas(ts);
      }

      @Override protected void _onError(BN_Exception e)
      {
        // On failure the error text is shown as a toast and the grid stays empty.
        ToastUtil.toast(SApplication.getContext(),e.getErrorDesc());
      }
    }, false, null);
  }

  protected void initGiftDialogUI(Dialog dialog)
  {
    LinearLayout ll_root = (LinearLayout) dialog.findViewById(R.id.ll_root);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
    // The margin is 41 times the value returned by getDensityDpi, truncated by the int cast; for
    // example, a factor of 2.75 gives 112.
    layoutParams.topMargin = (int) (41 * Utils_Screen.getDensityDpi(getActivity()));
    ll_root.setLayoutParams(layoutParams);
    iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
    GridView gv_catelogy = (GridView) dialog.findViewById(R.id.gv_catelogy);
    adapter = new AD_VideoCategory_Filter(getActivity());
    gv_catelogy.setAdapter(adapter);
    iv_close.setOnClickListener(this);
    gv_catelogy.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The item is read from the adapter's current list at the tapped index, so it matches what
        // the grid shows.
        TagValueItem item = (TagValueItem) adapter.getTs().get(position);
        ET_CategorySpecialLogic categoryChooseEvent = new ET_CategorySpecialLogic(
            ET_CategorySpecialLogic.TASKID_SELECT_TAG_ID);
        categoryChooseEvent.pos = position;
        categoryChooseEvent.tagValue = item.value;
        EventBus.getDefault().post(categoryChooseEvent);
        dismiss();
      }
    });
  }

  /**
   * Only iv_close is registered with this listener.
   */
  @Override public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.iv_close:
        dismiss();
        break;
    }
  }
}
