/*
 * Shows a live item's cover image in a screen that closes when the image is tapped, using a
 * shared-element transition on entry and exit. onCreate registers the enter transition, and
 * onStart reads the "liveModel" extra, loads its cover, names the view and then starts the
 * transition. Views are found through a lazily built cache keyed by resource id.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo

@Route(path = "/main/Test")
class ImgEmptyActivity: AppCompatActivity() {
    var liveModel: LiveModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        YcShareElement.setEnterTransitions(this, MyShareElementInfo());
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_empty)
    (getCachedView(R.id.imageView11) as ImageView).setOnClickListener{finish()}
    }

    override fun onStart() {
        super.onStart()
        val data = intent.getParcelableExtra<LiveModel>("liveModel")
        liveModel = data;
        // liveModel!! throws if the intent carries no "liveModel" extra.
        ImageLoader.with(this).load(liveModel!!.cover).placeholder(R.drawable.default_square_middle).into(getCachedView(R.id.imageView11) as ImageView)
        // The cover value is the transition name, so the matching view on the other screen must
        // use the same name.
        ViewCompat.setTransitionName(getCachedView(R.id.imageView11) as ImageView, data.cover);
        // Posted only after the image and its name are set.
        YcShareElement.postStartTransition(this)
    }

    override fun finishAfterTransition() {
        YcShareElement.finishAfterTransition(this, MyShareElementInfo());
        super.finishAfterTransition();
    }

    inner  class MyShareElementInfo: IShareElements {
        override fun getShareElements(): Array<ShareContentInfo> {
            return arrayOf(
                    ShareContentInfo(getCachedView(R.id.imageView11) as ImageView, liveModel)
            )
        }
    }


    // Looked-up views, keyed by resource id
    private var viewCache: HashMap<Int, View?>? = null


    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // An id whose cached value is null is looked up again on every call.
        var v = viewCache!![resId]
        if (v == null) {
            v = findViewById(resId)
            viewCache!![resId] = v
        }
        return v
    }


    /**
     * After clearing, the next getCachedView calls findViewById again.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
