/*
 * Plays large gift announcements one at a time from a first-in, first-out queue whose head is the
 * entry on screen. addAnimation appends a model and starts playback only when the queue was empty.
 * Playback may first run a bundled box asset, then fills the avatar, ID, VIP and message views and
 * plays the gift's SVGA from its URL. Every way out goes through skipHead, which hides the views,
 * removes the head and plays the next entry: a finished animation, a parse error, a bad or missing
 * URL, or the 15 second watchdog. clear empties the queue and stops the views.
 */
package com.galmeto.live.room.giftAnimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.utils.UserMemberLevel;
import com.galmeto.live.R;

import java.net.URL;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BigAnimationFactory {
    private ImageView vipBadge;
    private ImageView vipLevelIcon;
    private ImageView userIcon;
    private TextView idText;
    private RelativeLayout container;
    private TextView messageText;
    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    /**
     * Pending announcements. Index 0 is the entry being played and stays in the list until
     * skipHead removes it, which is how addAnimation tells whether something is already playing.
     */
    ArrayList<GiftAnimationModel> queue = new ArrayList<>();

    /**
     * Each call overwrites the stored views and creates a new parser, so the latest caller's views
     * serve every entry still queued. A size of 1 after the add means nothing was playing;
     * otherwise the model waits until skipHead reaches it.
     */
    public void addAnimation(Context ctx, final SVGAImageView svga, ImageView img, TextView uid, ImageView level, ImageView vBadge, TextView message, final GiftAnimationModel model, RelativeLayout giftAnimationBg) {
        svgaView = svga;
        container = giftAnimationBg;
        idText = uid;
        userIcon = img;
        vipLevelIcon = level;
        vipBadge = vBadge;
        messageText = message;
        svgaParser = new SVGAParser(ctx);
        queue.add(model);
        if (queue.size() == 1) {
            playNext();
        }
    }

    /**
     * Three grabid values each pick a bundled box asset that plays before the gift itself; any
     * other value goes straight to showGift. getData() must be non-null here.
     */
    private void playAnimation(GiftAnimationModel model) {
        if(model.getData().getGrabid().equals("154")){
           loadSvgaAsset("svga/box_copper.svga",model);
        }else if(model.getData().getGrabid().equals("155")){
            loadSvgaAsset("svga/box_silver.svga",model);
        }else if(model.getData().getGrabid().equals("156")){
            loadSvgaAsset("svga/box_gold.svga",model);
        }else{
            showGift(model);
        }



    }
    /**
     * Decodes a bundled SVGA from assets and plays it once, clearing the view when it stops. A
     * decode error or exception skips the whole entry, so neither the box nor the gift is shown.
     * No watchdog runs during the box asset; showGift arms it afterwards.
     */
    private void loadSvgaAsset(String name, final GiftAnimationModel model){
        try {
            svgaView.setVisibility(View.VISIBLE);
            svgaParser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgaView.setLoops(1);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                    svgaView.setClearsAfterStop(true);
                    // showGift for this model runs only from callback onFinished(), so the gift display
                    // waits for the box asset to end.
                    svgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            svgaView.clearAnimation();
                            showGift(model);
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {
                    skipHead();
                }
            });
        }catch (Exception e){
            skipHead();
        }

    }

    /**
     * Message 1 is a 15 second watchdog. It hides the views, drops the head entry and starts the
     * next one.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (queue.size() > 0) {
                        skipHead();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });
    /**
     * Fills the announcement views, then plays the remote SVGA. The watchdog armed below bounds
     * how long the entry can hold the head even if the parse never calls back.
     */
    private void showGift(final GiftAnimationModel model){
        if(model!=null){
            container.setVisibility(View.VISIBLE);
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessageDelayed(1, 15000);
            }
            ImageLoader.with(userIcon.getContext()).load(model.getUserIconUrl()).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).transform(new CircleCrop()).thumbnail(0.1f).into(userIcon);
            idText.setText("ID" + model.getUid());
            // The level number builds an asset file name, for example level 3 loads vip/vip_3.png.
            ImageLoader.with(vipLevelIcon.getContext()).load("file:///android_asset/vip/vip_" + model.getVipLevel() + ".png").into(vipLevelIcon);
            // setVVip is used as a test on the user ID: true shows the badge, false removes it
            // from the layout.
            if (UserMemberLevel.setVVip(model.getUid())) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }
            // With no recipient name the text names the gift; otherwise it names the recipient and
            // leaves the gift name out.
            if (model.getOtherName() == null) {
                messageText.setText(Html.fromHtml("<font color='#ffffff'>" + model.getUserName() + "送出了 </font><font color='#fd3a1c'>" + model.getName() + " </font>"));
            } else {
                messageText.setText(Html.fromHtml("<font color='#ffffff'>" + model.getUserName() + "送给 </font><font color='#fd3a1c'>" + model.getOtherName() + " </font>"));
            }

            container.setVisibility(View.VISIBLE);
            // An entry without a usable SVGA URL (null, empty, or not containing "svga") is
            // removed at once, so the panel just filled is hidden again straight away.
            if (model.getSvga() == null || model.getSvga().isEmpty() || !model.getSvga().contains("svga")) {
                svgaView.clearAnimation();
                skipHead();
            } else {
                svgaView.setVisibility(View.VISIBLE);
                if (timeoutHandler != null) {
                    // Removing the first message keeps a single timer, now counted from the start
                    // of the download.
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1, 15000);
                }
                try {
                    // The URL constructor can throw for a malformed string; that is caught below.
                    svgaParser.decodeFromURL(new URL(model.getSvga()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            svgaView.setImageDrawable(drawable);
                            svgaView.setLoops(1);
                            // svgaCallback hands the end of playback to skipHead.
                            svgaView.setCallback(svgaCallback);
                            svgaView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            LogUtil.e(model.getSvga() + " SVGADrawable解析失败");
                            skipHead();
                        }
                    });
                }catch (Exception e){
                    // A malformed URL: the gift is skipped like a failed parse.
                    skipHead();
                }
            }
        }
    }


    /**
     * End-of-playback callback for remote gift animations: it stops and clears the view, then
     * advances the queue.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.clearAnimation();
            }
            skipHead();
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int i, double v) {

        }
    };

    /**
     * Takes the head entry off the screen and out of the queue, and starts the next one: after it
     * played, and when it cannot play, so that it does not hold up those behind it.
     */
    private void skipHead() {
        // The watchdog goes first so that a timer armed for this entry cannot cut short the entry
        // that playNext starts next.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (svgaView != null) {
            svgaView.setVisibility(View.GONE);
        }
        if (queue.size() > 0) {
            queue.remove(0);
        }
        playNext();
    }

    @SuppressLint("SetTextI18n")
    private void playNext() {
        // The head is played only when non-null, and it stays in the queue while it plays.
        if (queue.size() > 0) {
            if (queue.get(0) != null) {
                playAnimation(queue.get(0));
            }
        }
    }
    /**
     * Stops the current animation and empties the queue without starting anything. A later
     * addAnimation then starts fresh, because the queue size becomes 1 again.
     */
    public void clear(){
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.clearAnimation();
            svgaView.setVisibility(View.GONE);
        }
        if (queue.size() > 0) {
            queue.clear();
        }
    }
}
