package arz.comone.ui.play;

/**
 * 提供UU需要的数据来源
 */
@Deprecated
public interface UUDataSource {
    /**
     * 读取UU需要的数据
     */
    byte[] read();
}
