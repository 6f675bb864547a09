/*
 * A bottom menu of up to four actions whose visibility depends on an item type and on three flags:
 * self, owner and head click. newInstance packs these four values into the arguments and initView
 * reads them back, so the dialog must be created through newInstance. Each visible entry closes
 * the menu and then hands the tapped view to one shared click listener, which tells entries apart
 * by that view.
 */
package com.zenmelin.wanya.widget.dialog;

import android.os.Bundle;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class DynamicOperateDialog extends BaseBottomDialog {

    private int type;
    private boolean self;
    private boolean owner;
    private boolean headClick;

    /**
     * Shared by text1 through text4. It may be null, in which case a tap only dismisses the menu.
     */
    private View.OnClickListener itemClickListener;
    public DynamicOperateDialog() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dynamic_operate;
    }

    @Override
    protected void initView(View inflatedView) {
        // getArguments() is dereferenced here, so arguments must have been set. Missing keys read
        // as 0 or false.
        type = getArguments().getInt("type");
        self = getArguments().getBoolean("self");
        owner = getArguments().getBoolean("owner");
        headClick = getArguments().getBoolean("head_click");

        View text1 = inflatedView.findViewById(R.id.text1);
        View text2 = inflatedView.findViewById(R.id.text2);
        View text3 = inflatedView.findViewById(R.id.text3);
        View text4 = inflatedView.findViewById(R.id.text4);

        // self is tested before owner, so a viewer with both flags gets the self layout. For type
        // 1 with self true and headClick false, text1, text2 and text4 show and text3 is hidden.
        if(type == 1) {
            if(self) {
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.VISIBLE);
            } else if(owner) {
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.VISIBLE);
            } else {
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.GONE);
            }
            // Only for type 1, text1 is hidden when the menu was opened from a head click.
            if(headClick) {
                text1.setVisibility(View.GONE);
            } else {
                text1.setVisibility(View.VISIBLE);
            }
        } else if(type == 2) {
            if(self) {
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.VISIBLE);
            } else if(owner) {
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.VISIBLE);
            } else {
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.GONE);
            }
        }
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In every entry, dismissal comes before the callback.
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        // Cancel only dismisses and never reaches itemClickListener.
        inflatedView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public static DynamicOperateDialog newInstance(int type, boolean self, boolean owner, boolean headClick) {
        Bundle args = new Bundle();
        DynamicOperateDialog fragment = new DynamicOperateDialog();
        args.putInt("type", type);
        args.putBoolean("self", self);
        args.putBoolean("owner", owner);
        args.putBoolean("head_click", headClick);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
