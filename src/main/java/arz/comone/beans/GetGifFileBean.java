package arz.comone.beans;

/** An entry of GetGifFileListBean; no field of it is read. */
public class GetGifFileBean {
}
