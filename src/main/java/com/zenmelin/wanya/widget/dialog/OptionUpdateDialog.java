package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wolf.common.dialog.CompatDialog;

/**
 * 版本更新: the new version and its description, "立即更新" opening the package url and, unless
 * the update is forced, "以后再说" closing the dialog. DialogHelper.showUpdateDialog makes it
 * non-cancelable, so a forced update cannot be left.
 */
public class OptionUpdateDialog extends CompatDialog {

    private final UpdateResponse.Update update;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public OptionUpdateDialog(Context context, UpdateResponse.Update update) {
        super(context);
        this.update = update;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_option_update;
    }

    @Override
    protected void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.update_title);
        this.contentView = (TextView) contentView.findViewById(R.id.update_content);
        confirmView = (TextView) contentView.findViewById(R.id.update_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.update_cancel);
    }

    @Override
    protected void initData() {
        titleView.setText(String.format("发现新版本 %s", update.versionNo));
        contentView.setText(update.description);
        cancelView.setVisibility(update.forceUpdate ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        // The package is fetched by the system (browser or downloader); a forced update keeps the
        // dialog up.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!update.forceUpdate) {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
