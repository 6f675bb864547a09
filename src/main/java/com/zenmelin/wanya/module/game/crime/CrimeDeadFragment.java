/*
 * Shows a read-only summary of chosen clues: newInstance stores an SViewClues message as a
 * ByteString argument, and initViews parses it back and looks up each clue id in
 * CrimeCardRepository. For each clue it takes the detail string at the clue's select index. The
 * death clue goes to mainView's first child and the location clue to its second. Type-2 clues fill
 * secondaryView's children in order, and those children are made visible. A tap anywhere on the
 * root view calls the registered OnConfirmListener.
 */
package com.zenmelin.wanya.module.game.crime;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Csi;

import java.util.ArrayList;
import java.util.List;

public class CrimeDeadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its children at positions 0 and 1 are cast to TextView and hold the death and location text.
     */
    private ViewGroup mainView;
    /**
     * Each child is a TextView filled by position from the type-2 clues; children past the clue
     * count keep their layout text.
     */
    private ViewGroup secondaryView;

    /**
     * Set through setListener; onClick does nothing while it is null.
     */
    private OnConfirmListener listener;

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("layout_crime_dead_mian_clue");
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mainView = (ViewGroup) v.findViewById(ResourceHelper.getViewId("mainView"));
        secondaryView = (ViewGroup) v.findViewById(ResourceHelper.getViewId("secondaryView"));
    }

    @Override
    protected void initListeners() {
        // The whole fragment acts as the confirm target, so any tap on it confirms.
        rootView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        List<String> evidenceStringList = new ArrayList<>(4);

        Csi.SViewClues clues = null;
        try {
            // A parse failure only prints the stack trace and leaves clues null, so no text is
            // filled.
            clues = Csi.SViewClues.parseFrom((ByteString) getArguments().getSerializable("clues"));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (clues != null) {
            TextView deathView = (TextView) mainView.getChildAt(0);
            Csi.Clue death = clues.getDeath();
            CrimeDetail deathDetail = CrimeCardRepository.getInstance().getClue(death.getClueId());
            if (deathDetail != null && deathDetail.getDetailList() != null) {
                // The select index picks which of the clue's detail strings was chosen; a null
                // detail or list skips this view.
                String evidence = deathDetail.getDetailList().get(death.getSelectIndex());
                deathView.setText(String.format("死因：%s", evidence));
                evidenceStringList.add(evidence);
            }

            TextView locationView = (TextView) mainView.getChildAt(1);
            Csi.Clue location = clues.getLocation();
            CrimeDetail locationDetail = CrimeCardRepository.getInstance().getClue(location.getClueId());
            if (locationDetail != null && locationDetail.getDetailList() != null) {
                String evidence = locationDetail.getDetailList().get(location.getSelectIndex());
                locationView.setText(String.format("地点：%s", evidence));
                evidenceStringList.add(evidence);
            }

            List<Csi.Clue> secondaryClues = new ArrayList<>(4);
            for (Csi.Clue clue : clues.getClueListList()) {
                // Only clues of type 2 go to the secondary slots; other entries in the clue list
                // are not shown here.
                if (clue.getClueType() == 2) {
                    secondaryClues.add(clue);
                }
            }

            for (int z = 0; z < secondaryView.getChildCount(); z++) {
                TextView clueView = (TextView) secondaryView.getChildAt(z);
                // With three secondary children and one type-2 clue, only child 0 gets text.
                if (secondaryClues.size() > z) {
                    Csi.Clue secondaryClue = secondaryClues.get(z);
                    CrimeDetail clueDetail = CrimeCardRepository.getInstance().getClue(secondaryClue.getClueId());
                    if (clueDetail != null && clueDetail.getDetailList() != null) {
                        String evidence = clueDetail.getDetailList().get(secondaryClue.getSelectIndex());
                        clueView.setText(String.format("%s：%s", clueDetail.typeName, evidence));
                        evidenceStringList.add(evidence);
                    }
                }
            }

            // Shows the first min(clue count, child count) children, so five clues and four
            // children show four.
            for (int i = 0; i < secondaryClues.size(); i++) {
                if (i < secondaryView.getChildCount()) {
                    View child = secondaryView.getChildAt(i);
                    if (child != null) child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return CrimeDeadFragment.class.getSimpleName();
    }

    public static CrimeDeadFragment newInstance(Csi.SViewClues clues) {
        Bundle args = new Bundle();
        // Stored as a ByteString so the message fits in the Bundle; initViews casts it back before
        // parsing.
        args.putSerializable("clues", clues.toByteString());

        CrimeDeadFragment fragment = new CrimeDeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onConfirm();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
