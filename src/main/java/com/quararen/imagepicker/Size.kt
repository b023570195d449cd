package com.quararen.imagepicker

/**
 * The shape a picked image is cropped to. aspectX:aspectY is handed to the crop activity; Origin
 * keeps the image as picked and skips cropping.
 */
enum class Size(val aspectX: Int, val aspectY: Int) {
    /** 1:1 */
    Square(1, 1),
    /** 原图，不裁剪 */
    Origin(0, 0)
}
