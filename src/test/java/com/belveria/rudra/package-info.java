/**
 * The application is made when a test first needs it, after AppTest has started the backend
 * replacement, so that ALL_URL reads the replacement's addresses (MyApplication's threads load it).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.belveria.rudra;

import org.robolectric.annotation.experimental.LazyApplication;
