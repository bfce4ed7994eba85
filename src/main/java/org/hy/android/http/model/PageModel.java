package org.hy.android.http.model;

/**
 * The "page" object of the paged replies. No caller reads it, so it holds nothing; Gson skips the
 * fields the server sends in it.
 */
public class PageModel {
}
