package com.ixletro.video.service;

import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

/**
 * The AWS S3 transfer service, which TransferUtility needs running before any transfer.
 */
public class LocalTransferService extends TransferService {

    public static void startService(Context context) {
        context.startService(new Intent(context, LocalTransferService.class));
    }
}
