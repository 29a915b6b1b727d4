package com.galtetor.app.imageprocessing;

import android.content.Context;

import java.io.InputStream;

import unnamed.KeyedStream;
import unnamed.KeyedStreamLoader;
import unnamed.se;
import unnamed.sf;
import unnamed.ui;
import unnamed.yh;
import unnamed.zo;

public class GlideConfiguration implements yh {
    @Override
    public void a(Context context, sf builder) {
        // Passes ui a size of 10 * 1024 * 1024 = 10,485,760 bytes.
        builder.a(new ui(context, 10 * 1024 * 1024));
        zo.a(2131755017);
    }

    @Override
    public void a(Context context, se glide) {
        // Lets KeyedStream models be read as InputStream.
        glide.a(KeyedStream.class, InputStream.class,
                new KeyedStreamLoader.Factory());
    }
}
