/*
 * Each gift from addPresent either tops up a slot on show, merges into a waiting entry, or is
 * queued as a renderer copy. A ticker on the main looper runs every 200 ms while running. Each
 * tick hides slots whose last show time is older than their duration, then fills free slots from
 * the front of the queue. A hidden view stays a child until its exit animation ends, so the child
 * count can briefly exceed the slot count. No field is synchronized.
 */
package com.zenmelin.wanya.widget.gifteffects;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.zenmelin.wanya.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows received gifts, at most two at a time, one above the other. A gift that comes again while
 * its view is on show tops up the count there; others wait their turn. The views are filled by the
 * GiftEffectRenderer set with setAdapter. Gifts move on only between resume() and pause().
 */
public class PresentEffectLayout extends LinearLayout {

    /**
     * Cap on slots at once; other gifts wait in pending.
     */
    private static final int MAX_SHOWN = 2;
    /**
     * Ticker period in ms, so expiry is noticed up to this late.
     */
    private static final long TICK = 200L;

    private GiftEffectRenderer adapter;
    /**
     * FIFO of copies not yet shown; a new gift matching an entry here is merged into it rather
     * than added.
     */
    private final LinkedList<GiftEffectData> pending = new LinkedList<>();
    private final List<Slot> slots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * Reposts itself only while running; pause clears the flag and removes any posted run.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            if (running) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    private static class Slot {
        View view;
        GiftEffectData data;
    }

    public PresentEffectLayout(Context context) {
        this(context, null);
    }

    public PresentEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(GiftEffectRenderer adapter) {
        this.adapter = adapter;
    }

    /**
     * Tops up the gift on show when it is the same gift, otherwise queues it.
     */
    public void addPresent(GiftEffectData gift) {
        if (adapter == null || gift == null) {
            return;
        }
        for (Slot slot : slots) {
            if (adapter.isSameGift(slot.data, gift)) {
                // The count is replaced, not added: a slot at count 3 that gets a gift of 5 shows
                // 5 on top of its base count.
                slot.data.setCount(gift.getCount());
                adapter.refreshCount(slot.view, slot.data);
                // Resetting the time restarts the full duration, e.g. duration 3000 topped up at
                // t=2500 lasts until after t=5500.
                slot.data.setLastShowTime(System.currentTimeMillis());
                return;
            }
        }
        for (GiftEffectData waiting : pending) {
            if (adapter.isSameGift(waiting, gift)) {
                // Waiting counts add up: 2 and then 3 are shown as 5.
                waiting.setCount(waiting.getCount() + gift.getCount());
                return;
            }
        }
        pending.add(adapter.copy(gift));
        // While running, a new gift can take a free slot at once instead of waiting up to a tick;
        // while paused it waits for resume.
        if (running) {
            tick();
        }
    }

    public void resume() {
        if (!running) {
            running = true;
            // Posted rather than called directly, so the first tick runs on the next main-loop
            // turn.
            handler.post(ticker);
        }
    }

    public void pause() {
        // Shown gifts don't expire while paused, but time keeps passing, so any past their
        // duration hide at the first tick after resume.
        running = false;
        handler.removeCallbacks(ticker);
    }

    /**
     * Drops every gift on show or waiting.
     */
    public void release() {
        pause();
        pending.clear();
        for (Slot slot : slots) {
            // removeAllViews below also drops views still playing their exit animation.
            slot.view.clearAnimation();
        }
        slots.clear();
        removeAllViews();
    }

    private void tick() {
        long now = System.currentTimeMillis();
        // Iterates backwards so removal by index doesn't skip the next slot.
        for (int i = slots.size() - 1; i >= 0; i--) {
            Slot slot = slots.get(i);
            // Strictly greater: with duration 3000, shown at t=0, it stays at t=3000 and leaves on
            // the first tick after.
            if (now - slot.data.getLastShowTime() > slot.data.getDuration()) {
                slots.remove(i);
                hide(slot);
            }
        }
        // A slot freed in this tick is refilled in the same tick, in queue order.
        while (slots.size() < MAX_SHOWN && !pending.isEmpty()) {
            show(pending.poll(), now);
        }
    }

    private void show(GiftEffectData gift, long now) {
        Slot slot = new Slot();
        slot.data = gift;
        // Inflated with this as parent only for layout params; the renderer may return a different
        // view, and that one is what gets added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_present_effect_item, this, false);
        slot.view = adapter.bindGiftView(view, this, gift);
        // Stamped at show time, not queue time, so waiting doesn't use up its duration.
        gift.setLastShowTime(now);
        slots.add(slot);
        addView(slot.view);
        adapter.playAnimation(slot.view);
        adapter.onShow(gift);
    }

    private void hide(final Slot slot) {
        // The slot is already out of the list, so a matching gift arriving during the exit
        // animation is queued instead of topping up this view.
        adapter.onHide(slot.data);
        AnimationSet exit = adapter.createSetAnimation(slot.view);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, since a view can't be removed from inside its own animation callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        slot.view.clearAnimation();
                        removeView(slot.view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slot.view.startAnimation(exit);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker for a detached view; pending gifts are kept and move on after resume.
        pause();
        super.onDetachedFromWindow();
    }
}
