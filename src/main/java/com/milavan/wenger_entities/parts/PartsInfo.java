/*
 * Holds per-model hardware part tables, each mapping a part name to a count, for reporting the
 * current hardware. Model name constants, a list of locker and small post office models, and one
 * map per model or device kind sit side by side, but nothing here links a model name to its map,
 * so callers must pair them. The maps use double-brace initialisation, so each is an anonymous
 * HashMap subclass and stays mutable even though the field is final.
 */
package com.milavan.wenger_entities.parts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description :硬件信息，用于上报当前的硬件信息
 */
public class PartsInfo {

    // 四代标准机型
    public static final String MODEL_C00 = "C00";
    public static final String MODEL_C01 = "C01";
    public static final String MODEL_C01PRO = "C01-Pro";
    public static final String MODEL_C01PROD = "C01-ProD";
    public static final String MODEL_C01PROD_SC = "C01-ProD-SC";

    // 小邮局
    public static final String MODEL_U00 = "U00";
    public static final String MODEL_U01 = "U01";

    // 驿站取件屏
    public static final String MODEL_GPY01 = "GPY01";
    public static final String MODEL_GPY02 = "GPY02";

    /**
     * Holds the five C models and the two U models, not the GPY screens; Arrays.asList gives a
     * fixed-size list, so add or remove throws UnsupportedOperationException while set still
     * works.
     */
    public static final List<String> sModels = Arrays.asList(MODEL_C00, MODEL_C01, MODEL_C01PRO,MODEL_C01PROD, MODEL_C01PROD_SC, MODEL_U00, MODEL_U01);

    /*------- 四代标准机结构数据 --------*/
    // 格口，锁控，主控，屏幕，扫码，监控摄像头
    public static final Map<String, Integer> C00_PARTS = new HashMap<String, Integer>(){
        {
            // Grid and lock controller take Integer.MAX_VALUE as their count rather than a fixed
            // number, single parts take 1 and monitor_camera takes 2; the other locker and post
            // office maps follow the same pattern.
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("monitor_camera", 2);
        }
    };

    // 格口，锁控，主控，屏幕，扫码，摄像头，监控摄像头
    public static final Map<String, Integer> C01_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
            put("monitor_camera", 2);
        }
    };

    /**
     * Same entries and counts as C01_PARTS, but a separate map object, so a change to one does not
     * reach the other.
     */
    public static final Map<String, Integer> C01PRO_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
            put("monitor_camera", 2);
        }
    };

    /**
     * Differs from C01PRO_PARTS only by adding camera_ir with a count of 1; C01PROD_SC_PARTS and
     * U01_PARTS below hold the same eight entries.
     */
    public static final Map<String, Integer> C01PROD_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
            put("camera_ir", 1);
            put("monitor_camera", 2);
        }
    };

    public static final Map<String, Integer> C01PROD_SC_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
            put("camera_ir", 1);
            put("monitor_camera", 2);
        }
    };

    /*------- 小邮局结构数据 --------*/
    // 格口，锁控，主控，屏幕，扫码，摄像头
    public static final Map<String, Integer> U00_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
        }
    };

    // 格口，锁控，主控，屏幕，扫码，摄像头，热成像，监控摄像头
    public static final Map<String, Integer> U01_PARTS = new HashMap<String, Integer>(){
        {
            put("grid", Integer.MAX_VALUE);
            put("grid_lock_controller", Integer.MAX_VALUE);
            put("monitor_board", 1);
            put("screen", 1);
            put("scanner", 1);
            put("camera", 1);
            put("camera_ir", 1);
            put("monitor_camera", 2);
        }
    };

    /*------- Pad结构数据 --------*/
    //电池
    public static final Map<String, Integer> BATTERY_PARTS = new HashMap<String, Integer>(){
        {
            put("battery", 1);
        }
    };

    /*------- 智能售货柜结构数据 --------*/
    // NVR
    public static final Map<String, Integer> NVR_PARTS = new HashMap<String, Integer>(){
        {
            put("monitor_camera", 2);
        }
    };

    // AUTOMAT1
    public static final Map<String, Integer> AUTOMAT_V1_PARTS = new HashMap<String, Integer>(){
        {
            put("monitor_camera", 2);
            put("infrared_sensor", 1);
            put("compressor", 1);
            put("main_board", 1);
            // Motor and product_passageway take Integer.MAX_VALUE, as grid does in the locker
            // maps.
            put("motor", Integer.MAX_VALUE);
            put("product_passageway", Integer.MAX_VALUE);
        }
    };

    /*------- 取件屏结构数据 --------*/
    public static final Map<String, Integer> GPY01_PARTS = new HashMap<String, Integer>(){
        {
            // GPY01 and GPY02 share the same five parts, each with a count of 1, and neither lists
            // grid, scanner or camera.
            put("screen", 1);
            put("audio", 1);
            put("indicator_light", 1);
            put("fill_light", 1);
            put("gpy_camera", 1);
        }
    };

    public static final Map<String, Integer> GPY02_PARTS = new HashMap<String, Integer>(){
        {
            put("screen", 1);
            put("audio", 1);
            put("indicator_light", 1);
            put("fill_light", 1);
            put("gpy_camera", 1);
        }
    };


}
