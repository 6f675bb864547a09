/*
 * Shows one seat's instrument cards and handles selection on them, in a mode taken from the "type"
 * argument: 0 views cards another player searched, 1 checks alleges. The host CrimeMainActivity
 * supplies the player view for the seat number, and its presenter acts as the action listener.
 * initViews loads the player's first and second cards into CrimeInstrumentUseLayout and sets its
 * mode and enabled state. In mode 1 it also fills the allege list. Selections return through
 * onInstrumentSelected. Mode 0 records them and forwards them to the presenter only when this seat
 * matches the current action. Mode 1 stores them as pending for callers to read and clear.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Csi;

import java.util.ArrayList;
import java.util.List;

public class CrimeEvidenceFragment extends BaseFragment implements CrimeInstrumentUseLayout.InstrumentSelectListener {

    private int number;
    private int type; // 0被查验 1查验
    private CrimeInstrumentUseLayout instrumentLayout;
    private CrimeMainActivity  crimeActivity;
    private CrimeContract.CrimeActionListener  listener;

    // 记录已选择的仪器
    private int selectedFirst = -1;
    /**
     * -1 means nothing selected; set only in mode 0 when the layout reports what 0 or 1.
     */
    private int selectedSecond = -1;

    // 记录待确认的查验选择
    private int pendingFirst = -1;
    /**
     * Filled only in mode 1 and not sent anywhere from here; callers read them through the getters
     * and reset them with clearPending.
     */
    private int pendingSecond = -1;

    public int getSelectedFirst() { return selectedFirst; }
    public int getSelectedSecond() { return selectedSecond; }
    public int getPendingFirst() { return pendingFirst; }
    public int getPendingSecond() { return pendingSecond; }
    public void clearPending() { pendingFirst = -1; pendingSecond = -1; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // crimeActivity and listener stay null unless the host is CrimeMainActivity. initViews and
        // type 0 selection use them without a null check.
        if (context instanceof CrimeMainActivity) {
            crimeActivity = (CrimeMainActivity) context;
            listener = (CrimeContract.CrimeActionListener) crimeActivity.presenter;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("layout_crime_evidence_detail");
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        Bundle args = getArguments();
        // Missing keys default to mode 1 and seat 1.
        type = args.getInt("type", 1);
        number = args.getInt("number", 1);

        instrumentLayout = (CrimeInstrumentUseLayout) v.findViewById(ResourceHelper.getViewId("mCrimeInstrumentUseView"));

    }

    @Override
    protected void initListeners() {
        instrumentLayout.setOnInstrumentSelectListener(this);

    }

    @Override
    protected void initViews() {
        // Depends on onAttach having set crimeActivity; if the seat has no player view or player,
        // the cards are left unset.
        CrimePlayerView crimePlayerView = crimeActivity.findPlayerViewByNumber(number);
        if (crimePlayerView != null && crimePlayerView.getPlayer() != null) {
            CrimePlayerData crimePlayer = crimePlayerView.getPlayer();
            instrumentLayout.setFirstCards(crimePlayer.firstCards);
            instrumentLayout.setSecondCards(crimePlayer.secondCards);
        }

        if (type == 0) {
            // 查看他人查找的证物
            CrimeAction crimeAction = CrimeGameManager.getInstance().getCurrentAction();
            // Mode 0 is enabled only when the current action's actor is MURDER and this fragment's
            // seat is the local player's own number.
            boolean enable = crimeAction != null && crimeAction.actor == Csi.CSIActor.MURDER && number == CrimeGameManager.getInstance().getSelfNumber();
            instrumentLayout.setMode(0, enable);
        } else if (type == 1) {
            // 查验仪器
            updateAllegeList();

            // A self number of 0 or less disables checking; any positive self number enables it.
            boolean enable = CrimeGameManager.getInstance().getSelfNumber() > 0;
            instrumentLayout.setMode(1, enable);
        }
    }

    // 填充该玩家的查验数据
    public void updateAllegeList() {
        if (type == 0) return; // only for allege
        // Returns quietly before the layout is found or without a host activity, so callers can
        // request a refresh at any time.
        if (crimeActivity == null || number <= 0 || instrumentLayout == null) return;

        CrimePlayerView crimePlayerView = crimeActivity.findPlayerViewByNumber(number);
        if (crimePlayerView == null || crimePlayerView.getPlayer() == null) return;

        CrimePlayerData crimePlayer = crimePlayerView.getPlayer();
        List<Csi.Allege> allegeList = crimePlayer.alleges;
        List<CrimeInstrumentUseLayout.InstrumentItem> newList = new ArrayList<>();
        for (Csi.Allege alegeCard : allegeList) {
            // Each allege becomes one item pairing its blue and red card, passed with the constant
            // 2 as the third argument.
            CrimeInstrumentUseLayout.InstrumentItem item = new CrimeInstrumentUseLayout.InstrumentItem(alegeCard.getBlueCard(), alegeCard.getRedCard(), 2);
            newList.add(item);
        }

        // Replaces the whole data set, so repeated refreshes do not accumulate items.
        instrumentLayout.setNewDataSet(newList);
    }

    @Override
    public String getPageName() {
        return CrimeEvidenceFragment.class.getSimpleName();
    }

    public static CrimeEvidenceFragment newInstance(int type, int seat) {
        Bundle args = new Bundle();
        args.putInt("number", seat);
        args.putInt("type", type);

        CrimeEvidenceFragment fragment = new CrimeEvidenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getNumber() { return number; }


    public void applySelectCard(Csi.SelectCard selectCard) {
        // Passes 0 as the layout's first argument with the message's card type and index; does
        // nothing before initView has found the layout.
        if (instrumentLayout != null) instrumentLayout.selectCard(0, selectCard.getCardType(), selectCard.getCardIndex());
    }

    @Override
    public void onInstrumentSelected(int what, int index, int extra) {
        if (this.type == 0) {
            // The seat is compared with the current action's number, not the local player's, so
            // selections on other seats are dropped.
            if (CrimeGameManager.getInstance().getCurrentAction() == null || number != CrimeGameManager.getInstance().getCurrentAction().getNumber()) {
                return;
            }

            // Values of what other than 0 and 1 record nothing but are still forwarded to the
            // listener.
            if (what == 0) {
                selectedFirst = index;
            } else if (what == 1) {
                selectedSecond = index;
            }

            // listener is null when the host is not CrimeMainActivity.
            listener.selectInstrument(what, index, extra);
        } else if (this.type == 1) {
            // Allege selection: record pending selection only.
            if (CrimeGameManager.getInstance().getSelfNumber() <= 0) return;
            // A later pick in the same group overwrites the earlier one until clearPending resets
            // both to -1.
            if (what == 0) {
                pendingFirst = index;
            } else if (what == 1) {
                pendingSecond = index;
            }
        }
    }

    // 清除仪器选择
    public void clearSelection() {
        // Clears only the layout's selection state; the recorded selected and pending indices keep
        // their values.
        if (instrumentLayout != null) instrumentLayout.clearSelection();
    }

}
