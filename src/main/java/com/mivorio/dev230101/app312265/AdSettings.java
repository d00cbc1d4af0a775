/*
 * An empty serializable value stored in each photo page's arguments; fromContext always returns a
 * fresh instance.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;

import java.io.Serializable;

/**
 * The ad settings handed to each photo page; kept in the page's arguments.
 */
public class AdSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    public static AdSettings fromContext(Context context) {
        return new AdSettings();
    }
}
