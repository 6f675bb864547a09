/*
 * Dialog that renders a Csi.SViewClues message. The death and location clues fill two fixed
 * panels, type-2 clues fill up to four detail panels in order, and the first type-3 clue fills a
 * fifth. Each panel is a ViewGroup whose child 0 is a TextView title and child 1 a FlexboxLayout.
 * bindClue looks up the clue id in CrimeCardRepository, sets the title and adds one TextView per
 * option. initViews must run before initData and initListeners, which use the views it finds.
 */
package com.zenmelin.wanya.module.game.crime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrimeDetailClueDialog extends CompatDialog {

    private ViewGroup locationLayout;
    private ViewGroup deadLayout;
    private ViewGroup otherDetailLayout;
    /**
     * Four panels, in the order their ids end 01 to 04.
     */
    private List<ViewGroup> otherDetailLayouts;
    private View closeButton;
    /**
     * Message given at construction; read only in initData.
     */
    private Csi.SViewClues clues;

    public CrimeDetailClueDialog(Context context, Csi.SViewClues clues) {
        super(context);
        this.clues = clues;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayout("layout_crime_all_clue");
    }

    @Override
    protected void initViews(View view) {
        deadLayout = (ViewGroup) view.findViewById(ResourceHelper.getId("main_dead_layout"));
        locationLayout = (ViewGroup) view.findViewById(ResourceHelper.getId("main_location_layout"));
        otherDetailLayouts = new ArrayList<>(4);
        // i runs from 1 to 4, building ids other_detail_layout_01 to _04; panel 05 is kept apart
        // for the type-3 clue.
        for (int i = 1; i < 5; i++) {
            otherDetailLayouts.add((ViewGroup) view.findViewById(ResourceHelper.getId("other_detail_layout_0" + i)));
        }
        otherDetailLayout = (ViewGroup) view.findViewById(ResourceHelper.getId("other_detail_layout_05"));
        closeButton = view.findViewById(ResourceHelper.getId("btn_close"));
    }

    @Override
    protected void initData() {
        bindClue(deadLayout, clues.getDeath());
        bindClue(locationLayout, clues.getLocation());
        List<Csi.Clue> details = new ArrayList<>(4);
        for (Csi.Clue clue : clues.getClueListList()) {
            if (clue.getClueType() == 2) {
                details.add(clue);
            }
        }
        // Clues beyond the panel count are dropped: six type-2 clues fill panels 0 to 3 and the
        // last two are ignored. With fewer clues, the remaining panels keep their layout defaults.
        for (int i = 0; i < details.size(); i++) {
            if (otherDetailLayouts.size() > i) {
                bindClue(otherDetailLayouts.get(i), details.get(i));
            }
        }
        // first clue of type 3, if any
        Csi.Clue blueCard = null;
        for (Csi.Clue clue : clues.getClueListList()) {
            if (clue.getClueType() == 3) {
                blueCard = clue;
                break;
            }
        }
        if (blueCard != null) {
            bindClue(otherDetailLayout, blueCard);
        } else {
            // Without a type-3 clue, only the fifth panel's content child is hidden; its title
            // child stays.
            otherDetailLayout.getChildAt(1).setVisibility(View.GONE);
        }

    }

    /**
     * Works on any panel whatever the parameter name. If the repository has no entry for the clue
     * id, the panel is left untouched; otherwise views are added after whatever child 1 already
     * holds.
     */
    private void bindClue(ViewGroup locationLayout, Csi.Clue clue) {
        TextView titleView = (TextView) locationLayout.getChildAt(0);
        FlexboxLayout contentView = (FlexboxLayout) locationLayout.getChildAt(1);
        CrimeDetail locationClue = CrimeCardRepository.getInstance().getClue(clue.getClueId());
        if (locationClue != null) {
            titleView.setText(locationClue.typeName);
            List<String> detailList = locationClue.getDetailList();
            // A null detail list simply yields no option views.
            for (int i = 0; detailList != null && i < detailList.size(); i++) {
                String text = detailList.get(i);
                TextView textView = new TextView(getContext());
                textView.setTextSize(14F);
                textView.setText(text);
                // the selected option is shown in red
                textView.setTextColor(clue.getSelectIndex() == i ? Color.RED : 0xFFAFA69E);
                contentView.addView(textView);
            }
        }
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // Width is 98% of the screen width, truncated: 1080 px gives 1058. Height wraps the
        // content.
        window.setLayout((int) (DensityUtil.getScreenWidth(getContext()) * 0.98F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
