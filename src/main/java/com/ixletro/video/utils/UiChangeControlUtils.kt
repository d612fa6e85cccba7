/*
 * Keeps a process-wide registry of UI listeners so that one screen can register a callback and
 * another can fetch and invoke it without holding a direct reference. There is one slot per
 * listener type, stored in companion-object fields. Each setter overwrites its slot. Each getter
 * returns the current value, which may be null. Some slots also have a close method that sets them
 * back to null. Because the fields are static, a registered listener stays referenced until its
 * slot is closed or overwritten.
 */
package com.ixletro.video.utils

import com.ixletro.video.AutoMatchListener
import com.ixletro.video.AvatarChangeListener
import com.ixletro.video.CallPageListener
import com.ixletro.video.CallSuccessListener
import com.ixletro.video.CardItemClickListener
import com.ixletro.video.CenterBillingListener
import com.ixletro.video.ClickCallListener
import com.ixletro.video.CountryChooseListener
import com.ixletro.video.FeedChangeListener
import com.ixletro.video.FeedPageListener
import com.ixletro.video.UpdateRedListener
import com.ixletro.video.UpdateTaskListener
import com.ixletro.video.UploadDownloadListener
import com.ixletro.video.VersionUpdateListener

/**
 * 页面监听
 */
class UiChangeControlUtils {

    /**
     * Each of the fourteen slots holds at most one listener, never a list, so a second
     * registration of the same type silently replaces the first.
     */
    companion object {
        private var autoMatchListener: AutoMatchListener ?=null
        private var clickCallListener: ClickCallListener ?=null
        private var uploadDownloadListener:UploadDownloadListener ?=null
        private var versionUpdateListener:VersionUpdateListener ?=null
        private var updateTaskListener: UpdateTaskListener ?= null
        private var updateRedListener: UpdateRedListener ?= null
        private var avatarChangeListener: AvatarChangeListener ?= null
        private var centerBillingListener: CenterBillingListener?=null
        private var callSuccessListener:CallSuccessListener ?=null
        private var callPageListener:CallPageListener ?=null
        private var feedChangeListener:FeedChangeListener ?=null
        private var countryChooseListener:CountryChooseListener ?=null
        private var feedPageListener:FeedPageListener ?=null
        private var cardItemClickListener:CardItemClickListener ?=null

        /**
         * The parameter is non-null and this slot has no close method, so once set it can only be
         * swapped for another listener, never emptied.
         */
        fun setCardItemClickListener(cardItemClickListener: CardItemClickListener){
            this.cardItemClickListener = cardItemClickListener
        }

        /**
         * Both branches of the if yield the field itself, so this returns null whenever nothing is
         * registered, and callers must check before invoking.
         */
        fun getCardItemClickListener():CardItemClickListener?{
            return if(cardItemClickListener != null){
                cardItemClickListener
            }else{
                null
            }
        }

        /**
         * Like the card item click slot, this one has no close method, and the non-null parameter
         * means it cannot be reset to null.
         */
        fun setAutoMatchListener(autoMatchListener: AutoMatchListener){
            this.autoMatchListener = autoMatchListener
        }

        fun getAutoMatchListener():AutoMatchListener?{
            return if(autoMatchListener != null){
                autoMatchListener
            }else{
                null
            }
        }

        /**
         * 页面通话功能
         */
        fun setClickCallListener(clickCallListener: ClickCallListener){
            this.clickCallListener = clickCallListener
        }

        /**
         * Returns null until setClickCallListener has been called, and keeps returning the last
         * listener set since no close method exists for this slot.
         */
        fun getClickCallListener():ClickCallListener?{
            return if(clickCallListener != null){
                clickCallListener
            }else{
                null
            }
        }

        /**
         * The upload/download slot has no close method either, so it keeps its last listener for
         * the life of the process.
         */
        fun setUploadDownloadListener(uploadDownloadListener:UploadDownloadListener){
            this.uploadDownloadListener = uploadDownloadListener
        }

        fun getUploadDownloadListener():UploadDownloadListener?{
            return if(uploadDownloadListener != null){
                uploadDownloadListener
            }else{
                null
            }
        }

        fun setVersionUpdateListener(versionUpdateListener:VersionUpdateListener){
            this.versionUpdateListener = versionUpdateListener
        }

        fun getVersionUpdateListener():VersionUpdateListener?{
            return if(versionUpdateListener != null){
                versionUpdateListener
            }else{
                null
            }
        }

        /**
         * Clears whichever version update listener is currently stored, even if another screen
         * registered after the caller; the null check only skips an assignment that would change
         * nothing.
         */
        fun closeVersionUpdateListener(){
            if(versionUpdateListener != null){
                versionUpdateListener = null
            }
        }

        fun setUpdateTaskListener(updateTaskListener: UpdateTaskListener){
            this.updateTaskListener = updateTaskListener
        }

        fun getUpdateTaskListener():UpdateTaskListener?{
            return if(updateTaskListener != null){
                updateTaskListener
            }else{
                null
            }
        }

        /**
         * The red-update slot can be replaced but, lacking a close method, never emptied.
         */
        fun setUpdateRedListener(updateRedListener: UpdateRedListener){
            this.updateRedListener = updateRedListener
        }

        fun getUpdateRedListener():UpdateRedListener?{
            return if(updateRedListener != null){
                updateRedListener
            }else{
                null
            }
        }

        /**
         * The avatar-change slot can be replaced but, lacking a close method, never emptied.
         */
        fun setAvatarChangeListener(avatarChangeListener: AvatarChangeListener){
            this.avatarChangeListener = avatarChangeListener
        }

        fun getAvatarChangeListener():AvatarChangeListener?{
            return if(avatarChangeListener != null){
                avatarChangeListener
            }else{
                null
            }
        }

        fun setCenterBillingListener(centerBillingListener: CenterBillingListener){
            this.centerBillingListener = centerBillingListener
        }

        fun getCenterBillingListener():CenterBillingListener?{
            return if(centerBillingListener != null){
                centerBillingListener
            }else{
                null
            }
        }

        /**
         * Like every close method here, this empties the slot regardless of who registered the
         * current listener.
         */
        fun closeCenterBillingListener(){
            if(centerBillingListener != null){
                centerBillingListener = null
            }
        }

        fun setCallSuccessListener(callSuccessListener: CallSuccessListener){
            this.callSuccessListener = callSuccessListener
        }

        fun getCallSuccessListener():CallSuccessListener?{
            return if(callSuccessListener != null){
                callSuccessListener
            }else{
                null
            }
        }

        fun setCallPageListener(callPageListener: CallPageListener){
            this.callPageListener = callPageListener
        }

        fun getCallPageListener():CallPageListener?{
            return if(callPageListener != null){
                callPageListener
            }else{
                null
            }
        }

        /**
         * setFeedListener, getFeedListener and closeFeedListener all act on the FeedChangeListener
         * slot, not on FeedPageListener.
         */
        fun setFeedListener(feedChangeListener: FeedChangeListener){
            this.feedChangeListener = feedChangeListener
        }

        fun getFeedListener():FeedChangeListener?{
            return if(feedChangeListener != null){
                feedChangeListener
            }else{
                null
            }
        }

        /**
         * setCountryListener, getCountryListener and closeCountryListener all act on the
         * CountryChooseListener slot.
         */
        fun setCountryListener(countryChooseListener: CountryChooseListener){
            this.countryChooseListener = countryChooseListener
        }

        fun getCountryListener():CountryChooseListener?{
            return if(countryChooseListener != null){
                countryChooseListener
            }else{
                null
            }
        }

        /**
         * setPageListener, getPageListener and closeFeedPageListener all act on the
         * FeedPageListener slot.
         */
        fun setPageListener(feedPageListener: FeedPageListener){
            this.feedPageListener = feedPageListener
        }

        fun getPageListener():FeedPageListener?{
            return if(feedPageListener != null){
                feedPageListener
            }else{
                null
            }
        }

        fun closeFeedPageListener(){
            if(feedPageListener != null){
                feedPageListener = null
            }
        }

        fun closeCountryListener(){
            if(countryChooseListener != null){
                countryChooseListener = null
            }
        }

        fun closeFeedListener(){
            if(feedChangeListener != null){
                feedChangeListener = null
            }
        }

        fun closeCallPageListener(){
            if(callPageListener != null){
                callPageListener = null
            }
        }

        fun closeCallSuccessListener(){
            if(callSuccessListener != null){
                callSuccessListener = null
            }
        }

        fun closeUpdateTaskListener(){
            if(updateTaskListener != null){
                updateTaskListener = null
            }
        }
    }
}
