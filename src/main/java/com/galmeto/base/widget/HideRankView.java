/*
 * Compound toggle for hiding the user's own ranking, built from an inflated layout. The icon and
 * label show one of two states. A tap asks the HideRankChange listener for the opposite state and
 * flips the display and isHideRank only when the listener returns true. With no listener set, taps
 * change nothing.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galmeto.base.R;

@NBSInstrumented
public class HideRankView extends LinearLayout implements View.OnClickListener {
    ImageView ivHideRank;
    TextView tvHideRank;
    LinearLayout llHideRank;

    /**
     * Tracks the state currently on screen; it decides which state a tap requests.
     */
    boolean isHideRank;
    public HideRankView(Context context) {
        super(context);
        init(context);
    }

    public HideRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HideRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Passing this as root attaches the layout's views as children of this LinearLayout, so
        // the findViewById calls below resolve within it.
        LayoutInflater.from(context).inflate(R.layout.hide_rank_view, this);
        llHideRank = findViewById(R.id.llHideRank);
        ivHideRank = findViewById(R.id.ivHideRank);
        tvHideRank = findViewById(R.id.tvHideRank);
        llHideRank.setOnClickListener(this);
    }

    /**
     * Sets the state directly without asking the listener, which makes it suitable for the initial
     * value.
     */
    public void setHideRank(boolean isHideRank){
        this.isHideRank = isHideRank;
        if (isHideRank) {
            ivHideRank.setImageResource(R.drawable.ranking_btn_hide_oneself_s);
            tvHideRank.setText("已隐藏");
        }else {
            ivHideRank.setImageResource(R.drawable.ranking_btn_hide_oneself_n);
            tvHideRank.setText("隐藏排名");
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Example: while showing "隐藏排名" (isHideRank false), a tap calls hideRankChange(true). A
        // false return leaves the icon, text and flag unchanged.
        if (v==llHideRank){
            if (isHideRank) {
                if (hideRankChange !=null) {
                    if (hideRankChange.hideRankChange(false)) {
                        ivHideRank.setImageResource(R.drawable.ranking_btn_hide_oneself_n);
                        tvHideRank.setText("隐藏排名");
                        isHideRank = false;
                    }
                }
            }else {
                if (hideRankChange !=null) {
                    if (hideRankChange.hideRankChange(true)) {
                        ivHideRank.setImageResource(R.drawable.ranking_btn_hide_oneself_s);
                        tvHideRank.setText("已隐藏");
                        isHideRank = true;
                    }
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setHideRankChange(HideRankChange hideRankChange) {
        this.hideRankChange = hideRankChange;
    }

    public HideRankChange hideRankChange;
    /**
     * The return value says whether the requested state was accepted.
     */
    public interface HideRankChange{
        boolean hideRankChange(boolean isHide);
    }
}
