package com.galmeto.module.chat.vh

import android.view.ViewGroup
import android.widget.ImageView
import com.galmeto.im.msg.FileDownloadCallback
import com.galmeto.im.msg.PicMessage
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * An image message: the local file, or the image once it has been fetched.
 */
class ImageViewHolder(parent: ViewGroup, self: Boolean) :
    BubbleViewHolder<PicMessage>(parent, self, R.layout.chat_content_image) {
    private val imageView: ImageView = contentView.findViewById(R.id.ivImage)

    override fun bindContent(message: PicMessage) {
        imageView.setImageResource(R.drawable.defult_cover)
        // Glide keeps its own request in the plain tag; the row keeps its message under a key.
        imageView.setTag(R.id.ivImage, message)
        val local = message.ensureLocalFile(object : FileDownloadCallback {
            override fun onSuccess(vararg params: Any?) {
                if (imageView.getTag(R.id.ivImage) === message) {
                    show(message)
                }
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
        if (local) {
            show(message)
        }
    }

    private fun show(message: PicMessage) {
        ImageLoader.with(imageView).load(message.filePath).placeholder(R.drawable.defult_cover).into(imageView)
    }
}
