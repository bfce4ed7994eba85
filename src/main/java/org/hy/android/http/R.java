package org.hy.android.http;

public final class R
{
    private R()
    {
    }
}
