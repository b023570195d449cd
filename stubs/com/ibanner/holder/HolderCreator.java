/*
 * Stand-in for the com.ibanner banner library's holder factory (no published artifact found): the
 * banner asks it for one BannerViewHolder per page view it makes.
 */
package com.ibanner.holder;

public interface HolderCreator {

    BannerViewHolder createViewHolder();
}
