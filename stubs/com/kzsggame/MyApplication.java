package com.kzsggame;

import android.app.Application;

/**
 * Stand-in for the game's own Application, which JiuLiApplication extends.
 */
public class MyApplication extends Application {
}
