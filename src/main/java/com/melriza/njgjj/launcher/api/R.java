package com.melriza.njgjj.launcher.api;

public final class R {
}
