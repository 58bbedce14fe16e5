package arz.comone.beans;

/** Reply of the (deprecated) app version check; no field of it is read. */
public class AppInfoJson {
}
