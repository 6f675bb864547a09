/*
 * A bottom sheet that either offers share targets or, for content type 3, a single
 * delete-or-report action. The factories put the type and an isSelf flag in the fragment
 * arguments, and initView reads them, shows one of the two layouts and wires every button. Clicks
 * on a share target or on delete/report go to the one listener set by setOnActionListener, which
 * tells them apart by the clicked View. The dialog closes only after that listener runs. Cancel
 * always just closes.
 */
package com.zenmelin.wanya.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.pay.wx.WxPayStrategy;
import com.zenmelin.wolf.common.util.ToastUtils;

public class ShareDialog extends BaseBottomDialog {

    /**
     * Shared by every action button. While it is null, those buttons do nothing and the dialog
     * stays open.
     */
    private View.OnClickListener listener;

    private View qqShareView;
    private View qqZoneShareView;
    private View weixinShareView;
    private View pengyouquanShareView;
    private View cancelView;
    private int contentType;
    private TextView deleteOrReportView;
    private boolean isSelf;
    private View titleView;                                             //分享标题
    private LinearLayout shareOperateLayout;                            //分享操作区域
    private LinearLayout dynamicOperateLayout;                          //动态操作区域

    /**
     * The keys "type" and "self" must match the ones initView reads.
     */
    public static ShareDialog newInstance(int type, boolean isSelf) {
        Bundle bundle = new Bundle();
        ShareDialog dialog = new ShareDialog();
        bundle.putInt("type", type);
        bundle.putBoolean("self", isSelf);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * No keys are set, so initView reads type 0 and isSelf false and shows the share layout.
     */
    public static ShareDialog newEmptyInstance() {
        Bundle bundle = new Bundle();
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_bootom_dialog;
    }

    @Override
    protected void initView(View rootView) {
        // Needs a non-null arguments Bundle; both factories set one.
        contentType = getArguments().getInt("type");
        isSelf = getArguments().getBoolean("self");
        titleView = rootView.findViewById(R.id.title);
        shareOperateLayout = rootView.findViewById(R.id.share_operate);
        dynamicOperateLayout = rootView.findViewById(R.id.dynamic_operate);
        qqShareView = rootView.findViewById(R.id.qq_share);                     //分享到qq
        qqZoneShareView = rootView.findViewById(R.id.qq_zone_share);            //分享到qq空间
        weixinShareView = rootView.findViewById(R.id.weixin_share);             //分享到微信
        pengyouquanShareView = rootView.findViewById(R.id.pengyouquan_share);   //分享到朋友圈
        deleteOrReportView = rootView.findViewById(R.id.deleteOrReport);
        // Type 3 hides the title and the share row and shows the delete/report row. Any other
        // type, including the 0 from newEmptyInstance, shows the share row.
        switch (contentType) {
        // 动态
        case 3:
            titleView.setVisibility(View.GONE);
            shareOperateLayout.setVisibility(View.GONE);
            dynamicOperateLayout.setVisibility(View.VISIBLE);
            Drawable drawable;
            // isSelf picks the delete label and icon; otherwise the report label and icon are
            // used. The icon is placed above the text.
            if (isSelf) {
                deleteOrReportView.setText("删除");
                drawable = getContext().getResources().getDrawable(R.drawable.btn_delete_n);
            } else {
                deleteOrReportView.setText("举报");
                drawable = getContext().getResources().getDrawable(R.drawable.btn_report_n);
            }
            deleteOrReportView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            break;
            default:
                titleView.setVisibility(View.VISIBLE);
                shareOperateLayout.setVisibility(View.VISIBLE);
                dynamicOperateLayout.setVisibility(View.GONE);
        }
        qqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs only after the listener returns, and only when a listener is set.
                if (listener != null) {
                    listener.onClick(v);
                    dismiss();
                }
            }
        });
        qqZoneShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                    dismiss();
                }
            }
        });

        weixinShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the listener, so without WeChat installed the listener is never
                // called and the dialog stays open after the toast.
                if (!WxPayStrategy.getInstance().isWxAvailable()) {
                    ToastUtils.showCenter("未安装微信");
                    return;
                }

                if (listener != null) {
                    listener.onClick(v);
                    dismiss();
                }
            }
        });

        pengyouquanShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WxPayStrategy.getInstance().isWxAvailable()) {
                    ToastUtils.showCenter("未安装微信");
                    return;
                }

                if (listener != null) {
                    listener.onClick(v);
                    dismiss();
                }
            }
        });

        // Goes to the same listener as the share targets; the clicked view's id,
        // R.id.deleteOrReport, is what sets it apart.
        deleteOrReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                    dismiss();
                }
            }
        });

        // Cancel ignores the listener and always dismisses.
        cancelView = rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Can be set before or after the dialog is shown, because the click handlers read the field
     * when a click happens.
     */
    public void setOnActionListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
