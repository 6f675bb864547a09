/*
 * End-of-game dialog for a Csi.SGameReview. Players whose actor is MURDER go to one grid and
 * everyone else to another, each grid through its own PlayerListAdapter. It also shows a result
 * line, and, when murder info is present, the blue and red cards from CrimeCardRepository plus the
 * murder number. The constructor starts CompatDialog's countdown with 20. The window sits near the
 * top at 90% of the screen width and closes on back or on a touch outside.
 */
package com.zenmelin.wanya.module.game.crime;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.NumberAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CrimeGameResultDialog extends CompatDialog {

    private GridView goodManGrid;
    private GridView badManGrid;
    private TextView resultText;
    private CrimeInstrumentLayout instrumentView;
    private CrimeInstrumentLayout toolsView;
    private TextView numberText;
    /**
     * Read only in initData.
     */
    private final Csi.SGameReview review;

    public CrimeGameResultDialog(Context context, Csi.SGameReview review) {
        super(context);
        this.review = review;
        // The countdown starts at construction, before the dialog is shown.
        startCountDown(20);
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayout("layout_crime_game_result");
    }

    @Override
    protected void initViews(View view) {
        resultText = (TextView) view.findViewById(ResourceHelper.getId("resultView"));
        goodManGrid = (GridView) view.findViewById(ResourceHelper.getId("goodManGridView"));
        badManGrid = (GridView) view.findViewById(ResourceHelper.getId("badManGridView"));
        numberText = (TextView) view.findViewById(ResourceHelper.getId("numView"));
        instrumentView = (CrimeInstrumentLayout) view.findViewById(ResourceHelper.getId("mCrimeInstrumentView"));
        toolsView = (CrimeInstrumentLayout) view.findViewById(ResourceHelper.getId("mCrimeToolsView"));
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // 90% of the screen width, truncated: 1080 px gives 972.
        window.setLayout((int) (DensityUtil.getScreenWidth(getContext()) * 0.9F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        // verticalMargin is a fraction of the screen height; with TOP gravity this pushes the
        // dialog down by 10% of the height.
        lp.verticalMargin = 0.1F;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
        List<Csi.Player> goodManList = new ArrayList<>();
        List<Csi.Player> badManList = new ArrayList<>();
        for (Csi.Player player : review.getPlayersList()) {
            // Any actor other than MURDER, including an unset one, counts as the good side.
            if (player.getActor() == Csi.CSIActor.MURDER) {
                badManList.add(player);
            } else {
                goodManList.add(player);
            }
        }
        // Only a gameResult of 1 shows the good side winning; any other value, 0 included, shows
        // the murderer winning.
        String goodResult = review.getGameResult() == 1 ? "好人胜利" : "凶手胜利";
        resultText.setText(goodResult);
        badManGrid.setAdapter(new PlayerListAdapter(getContext(), badManList));
        goodManGrid.setAdapter(new PlayerListAdapter(getContext(), goodManList));
        // Without murder info, the card views and the number text keep their layout defaults.
        if (review.hasMurderInfo()) {
            Csi.MurderInfo murderInfo = review.getMurderInfo();
            CrimeCard blueCard = CrimeCardRepository.getInstance().getBlueCard(murderInfo.getBlueCardId());
            // An id the repository cannot resolve leaves that card view unchanged; the same holds
            // for the red card below.
            if (blueCard != null) {
                instrumentView.setInfo(blueCard);
            }
            CrimeCard redCard = CrimeCardRepository.getInstance().getRedCard(murderInfo.getRedCardId());
            if (redCard != null) {
                toolsView.setInfo(redCard);
            }
            numberText.setText(String.valueOf(murderInfo.getNumber()));
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Adapter over a player list kept by reference, producing one item_review_header row per
     * player with a holder stored in the row's tag.
     */
    private static class PlayerListAdapter extends BaseAdapter {

        private final List<Csi.Player> players;
        LayoutInflater inflater;
        @Override
        public Object getItem(int position) {
            return getPlayer(position);
        }

        public PlayerListAdapter(@NonNull Context context, @NonNull List<Csi.Player> players) {
            this.players = players;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return players.size();
        }

        public Csi.Player getPlayer(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Csi.Player player = getPlayer(position);
            PlayerViewHolder holder;
            // Inflates a row only when none is recycled; a recycled row reuses the holder from its
            // tag, so findViewById runs once per row.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceHelper.getLayout("item_review_header"), parent, false);
                holder = new PlayerViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PlayerViewHolder) convertView.getTag();
            }
            holder.bindPlayer(player);
            return convertView;
        }

        /**
         * Caches the avatar and role views of one row.
         */
        private static class PlayerViewHolder {
            NumberAvatarView avatarView;
            ImageView roleView;

            public PlayerViewHolder(View view) {
                avatarView = (NumberAvatarView) view.findViewById(ResourceHelper.getId("avatarView"));
                roleView = (ImageView) view.findViewById(ResourceHelper.getId("roleView"));
            }

            public void bindPlayer(Csi.Player player) {
                avatarView.setAvatarNumber(player.getNumber());
                // the current user's own number gets a different background
                avatarView.setNumberBackgroundType(UserManager.getInstance().getUserId().equals(player.getUserId()) ? 0 : 1);
                ImageLoader2.loadAvatar(avatarView.getContext(), avatarView, player.getAvatar());
                // The role icon comes from WolfGameUtil's mapping of the player's actor.
                roleView.setImageResource(WolfGameUtil.getCsiActorSmallRes(player.getActor()));
            }
        }
    }
}
