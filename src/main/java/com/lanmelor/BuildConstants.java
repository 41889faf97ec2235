package com.lanmelor;

/** {@link AppConfig}, the app's URL and host constants, under the name some callers use. */
public class BuildConstants extends AppConfig {
}
