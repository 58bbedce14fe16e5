/*
 * Shared constants and callback types for the library: integer codes for interaction, projection,
 * viewport and touch-area choices, camera geometry values, and listener interfaces that carry
 * frames, surfaces, hotspot hits, clicks, status changes and unsupported-feature reports. No
 * methods live here; the geometry values are computed once when the class initializes, in textual
 * order, so VIEWPORT_ANGLE is set before INITIAL_EYE_Z and CYLINDER_EYE_Z read it.
 */
package com.norretro.sharklibrary.entrance;

import android.view.MotionEvent;
import android.view.Surface;

import com.norretro.sharklibrary.plugin.Hotspot;
import com.norretro.sharklibrary.plugin.model.Spot;
import com.norretro.sharklibrary.texture.SharkBitmapTexture;

public class SharkHeader {

    // interact mode
    public static final int INTERACT_MODE_GYRO = 101;
    public static final int INTERACT_MODE_TOUCH = 102;
    public static final int INTERACT_MODE_GYRO_AND_TOUCH = 103;
    // projection mode
    public static final int PROJECTION_MODE_VSKING_ON_BOTTOM = 300;
    public static final int PROJECTION_MODE_VSKING_ON_WALL = 301;
    public static final int PROJECTION_MODE_VSKING_ON_TOP = 302;
    public static final int PROJECTION_MODE_VSKING_FLAT = 303;
    public static final int PROJECTION_MODE_VSKING_CYLINDER = 304;
    public static final int PROJECTION_MODE_VSKING_FLAT_PREVIEW = 305;
    public static final int PROJECTION_MODE_VSKING_FLAT_FIT = 306;
    public static final int PROJECTION_MODE_SPHERE = 307;
    public static final int PROJECTION_MODE_DOME180 = 308;
    public static final int PROJECTION_MODE_DOME230 = 309;
    public static final int PROJECTION_MODE_DOME180_UPPER = 310;
    public static final int PROJECTION_MODE_DOME230_UPPER = 311;
    @Deprecated
    public static final int PROJECTION_MODE_STEREO_SPHERE = 312;
    public static final int PROJECTION_MODE_STEREO_SPHERE_VERTICAL = 313;
    public static final int PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL = 314;
    /**
     * The two multi-fish-eye codes are declared out of numeric order: vertical is 316 and
     * horizontal is 315.
     */
    public static final int PROJECTION_MODE_MULTI_FISH_EYE_VERTICAL = 316;
    public static final int PROJECTION_MODE_MULTI_FISH_EYE_HORIZONTAL = 315;
    /**
     * Show a section after filling the wall
     */
    public static final int PROJECTION_MODE_PLANE_FIT = 317;
    /**
     * Cut the middle part of the display
     */
    public static final int PROJECTION_MODE_PLANE_CROP = 318;
    /**
     * Show a section after filling the screen
     */
    public static final int PROJECTION_MODE_PLANE_FULL = 319;
    // viewport mode
    public static final int VIEWPORT_MODE_NORMAL = 201;
    public static final int VIEWPORT_MODE_GLASS = 202;
    public static final int VIEWPORT_MODE_TETRAD = 203;
    public static final int VIEWPORT_MODE_TV_MAX = 204;
    /**
     * The hex literal 0x10 equals 16.
     */
    public static final long PERIOD_MILLI = 0x10;

    public static final int TOUCH_AREA_ORDER_0TH = 0;
    public static final int TOUCH_AREA_ORDER_1TH = 1;
    public static final int TOUCH_AREA_ORDER_2TH = 2;
    public static final int TOUCH_AREA_ORDER_3TH = 3;
    /**
     * 10000 lies far above the single orders 0 to 3, so it cannot clash with any of them.
     */
    public static final int TOUCH_AREA_ORDER_ALL = 10000;


    public static final float NEAR = 0.7f;

    public static final String SLDP_PREFIX = "SLDP";
    public static final int SLDP_PREFIX_LEN = 6;
    /**
     * SLDP_NUM_START equals the four-letter length of SLDP_PREFIX, so it indexes the first
     * character after the prefix; a span from 4 to 5 covers exactly one character, inside the six
     * counted by SLDP_PREFIX_LEN.
     */
    public static final int SLDP_NUM_START = 4;
    public static final int SLDP_NUM_END = 5;

    public interface SharkDetectionCallback{
        void onDetection(float x, float y);
    }

    public enum SharkStatusType {
        StatusInstallOnWall,
        StatusIInstallOnTop,
        StatusInteractTouch,
        StatusInteractGyro,
        StatusCruiseOn,
        StatusCruiseOff,
        StatusModeNormal,
        StatusModeFlat,
        StatusModeCylinder,
        StatusModeTetrad,
        StatusModeTVMax,
        StatusModeFlatPreview,
        StatusModeFlatFit,
        StatusErrorOnWallNoFeature,
    }

    public interface OnFrameListener{
        void onYUVFrame(byte[] datas, int w, int h);
    }

    public interface IOnSurfaceReadyCallback{
        void onSurfaceReady(Surface surface);
    }

    public interface ITouchPickListener{
        void onHotspotHit(Hotspot hotspot, Spot hitPoint);
    }

    public interface IEyePickListener{
        void onHotspotHit(Hotspot hotspot, long hitTimestamp);
    }

    public interface IGestureListener{
        void onClick(MotionEvent e);
    }

    public interface INotSupportCallback{
        void onNotSupport(int type);
    }

    public interface ISharkLibStatus{
        void onSharkStatus(SharkStatusType status);
    }

    /**
     * 如果是bitmap类型的对象，建议设置类全局的bitmap，二避免每次都对创建一个临时变量
     */
    public interface IBitmapProvider{
        void onProvideBitmap(SharkBitmapTexture.Callback callback);
    }

    public interface ContentType{
        int VIDEO_YUV_FRAME = 0;
        int VIDEO_USE_SURFACE = 1;
        int BITMAP = 2;
        /**
         * DEFAULT shares the value 1 with VIDEO_USE_SURFACE, so the default selects that content
         * type.
         */
        int DEFAULT = 1;
    }


    public static final int SCREEN_COUNT_FOUR	= 4;
    public static final int SCREEN_COUNT_FIFTEEN	= 15;


    @Deprecated
    public static final float MIN_R        = (float)Math.sqrt(Math.pow(NEAR, 2)+Math.pow((0.5), 2));//单目修正之前的R
    public static final float FAR          = 500.0f;
    public static final float CRUISE_STEP  = 0.5f;

    @Deprecated
    public static final float VIEWPORT_ANGLE_VERTICAL = 90.0f; // 垂直的

    /**
     * atan2(0.5, 0.7) gives about 35.54 degrees, the angle whose tangent is 0.5 over NEAR. The
     * field is not final, yet INITIAL_EYE_Z and CYLINDER_EYE_Z copy its value at class
     * initialization, so a later change to it does not reach them.
     */
    public static float VIEWPORT_ANGLE = (float)(Math.atan2(0.5, NEAR)*180/Math.PI);

    public static final float FORMAT_R = 18;

    /**
     * tan(VIEWPORT_ANGLE) is 0.5 / 0.7, so this works out to 18 * 0.7 / 0.5 = 25.2.
     */
    public static final float INITIAL_EYE_Z    = (float)(FORMAT_R/Math.tan((VIEWPORT_ANGLE*Math.PI)/180));//需俯仰移动后的最小Z，使得 上下影像不失真
    public static final float EYE_Z_MIN        = 0f;
    public static final float CYLINDER_MOVE_ANGLE = 33.0f;//转换成vskingFlat最多俯仰角
    /**
     * The first candidate is 18 / sin(35.54°), about 18 / 0.581 = 31.0. The second is 25.2 +
     * sin(33°) * 18, about 25.2 + 9.8 = 35.0. Math.max therefore yields about 35.0.
     */
    public static final float CYLINDER_EYE_Z		= Math.max((float)(FORMAT_R/Math.sin((VIEWPORT_ANGLE*Math.PI)/180)),
                                                                (float)(FORMAT_R/ Math.tan((VIEWPORT_ANGLE*Math.PI)/180) + Math.sin((CYLINDER_MOVE_ANGLE*Math.PI)/180)*FORMAT_R));//柱面状态观察距离
}
