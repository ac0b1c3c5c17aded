package com.reyun.mobdna;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.reyun.mobdna.util.DeviceInfo;
import com.reyun.mobdna.util.StringKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.weishu.reflection.Reflection;

import org.json.JSONObject;

public class MobMain {
    public static Context mContext;
    public static MobMain instance = new MobMain();

    public List<SensorListener> mSensorList = new ArrayList<>();
    public DeviceInfo deviceInfo;
    public String appKey;
    public String channelId;
    public DataCallback callback;

    public int newInstall = 0;
    public String deviceId = "";
    public String uniqueId = "";
    public String extraProperties = "";

    public MobMain() {
        System.loadLibrary("mobdna");
    }

    public static MobMain getInstance() {
        return instance;
    }

    public static native void a1(Context context);

    public static native void cl();

    public static native String d1(int[] intList);

    public static void register_all(MobMain main, Context context) {
        try {
            SensorManager mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

            Sensor TYPE_GRAVITY_SENSOR = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (TYPE_GRAVITY_SENSOR != null) {
                main.registerListener(context, mSensorManager, TYPE_GRAVITY_SENSOR);
            }

            Sensor TYPE_ORIENTATION_SENSOR = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (TYPE_ORIENTATION_SENSOR != null) {
                main.registerListener(context, mSensorManager, TYPE_ORIENTATION_SENSOR);
            }

            Sensor TYPE_ROTATION_VECTOR_SENSOR = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (TYPE_ROTATION_VECTOR_SENSOR != null) {
                main.registerListener(context, mSensorManager, TYPE_ROTATION_VECTOR_SENSOR);
            }

            Sensor TYPE_STEP_COUNTER_Sensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (TYPE_STEP_COUNTER_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_STEP_COUNTER_Sensor);
            }

            Sensor TYPE_PRESSURE_Sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (TYPE_PRESSURE_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_PRESSURE_Sensor);
            }

            Sensor TYPE_ACCELEROMETER_Sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (TYPE_ACCELEROMETER_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_ACCELEROMETER_Sensor);
            }

            Sensor TYPE_GYROSCOPE_Sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (TYPE_GYROSCOPE_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_GYROSCOPE_Sensor);
            }

            Sensor TYPE_LIGHT_Sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (TYPE_LIGHT_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_LIGHT_Sensor);
            }

            Sensor TYPE_MAGNETIC_FIELD_Sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (TYPE_MAGNETIC_FIELD_Sensor != null) {
                main.registerListener(context, mSensorManager, TYPE_MAGNETIC_FIELD_Sensor);
            }

        } catch (Throwable ignored) {
        }
    }

    public final void registerListener(Context context, SensorManager sm, Sensor sensor) {
        try {
            SensorListener sl = new SensorListener(context, sm);
            mSensorList.add(sl);
            sm.registerListener(sl, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void cc() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    register_all(MobMain.this, mContext);
                    if (Thread.currentThread() != null) {
                        Thread.sleep(1000);
                    }
                    cl();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 初始化
     *
     * @param ctx       上下文参数
     * @param appKey    appKey
     * @param channelId channelId
     */
    public void init(Context ctx, String appKey, String channelId, String props, DataCallback callback) {
        MobMain.mContext = ctx;
        this.appKey = appKey;
        this.channelId = channelId;
        this.deviceInfo = new DeviceInfo(ctx);

        try {
            String cacheDir = ctx.getCacheDir().getParent();
            File f = new File(cacheDir, "shared_prefs");
            this.newInstall = f.exists() ? 0 : 1;
        } catch (Throwable e) {
            this.newInstall = 0;
        }

        this.deviceId = this.deviceInfo.getDeviceId();
        this.uniqueId = this.deviceInfo.getUniqueId();
        this.extraProperties = props;
        this.callback = callback;

        Reflection.unseal(ctx);

        {
            AssetManager am = ctx.getApplicationContext().getAssets();

            try {
                InputStream is = am.open("cacert.pem");
                File outputFile = new File(ctx.getApplicationContext().getFilesDir(), "cacert.pem");
                OutputStream os = new FileOutputStream(outputFile, false);
                byte[] buffer = new byte[1024];
                int size = -1;
                while ((size = is.read(buffer)) != -1) {
                    os.write(buffer, 0, size);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        a1(ctx);
    }

    /**
     * Get unique ID
     */
    public String r1() {
        return this.deviceInfo.getUniqueId();
    }

    /**
     * 查询设备信息
     *
     * @param type 信息类型
     * @return 查询到的设备信息
     */
    public Object wdgv(int type) {
        try {
            if (type == 101) {
                if (TextUtils.isEmpty(this.deviceId)) {
                    this.deviceId = this.deviceInfo.getDeviceId();
                }
                return this.deviceId;
            } else if (type == 102) {
                JSONObject jobj = new JSONObject();

                for (SensorListener l : mSensorList) {
                    if (!TextUtils.isEmpty(l.sensorName)) {
                        jobj.put(l.sensorName, l.sensorValue);
                    }
                }

                return jobj.toString();
            } else if (type == 103) {
                if (TextUtils.isEmpty(this.uniqueId)) {
                    this.uniqueId = this.deviceInfo.getUniqueId();
                }
                return this.uniqueId;
            } else if (type == 104) {
                return this.appKey;
            } else if (type == 105) {
                return System.getProperty(DeviceInfo.decode(StringKeys.PROPERTY_105));
            } else if (type == 106) {
                return System.getProperty(DeviceInfo.decode(StringKeys.PROPERTY_106));
            } else if (type == 107) {
                return this.deviceInfo.getInfo107();
            } else if (type == 108) {
                return this.channelId;
            } else if (type == 109) {
                return this.deviceInfo.getInfo109();
            } else if (type == 110) {
                return WebSettings.getDefaultUserAgent(mContext);
            } else if (type == 111) {
                // osBrand
                String osBrand = "android";
                try {
                    Class<?> classBuildEx = Class.forName("com.huawei.system.BuildEx");
                    osBrand = (String) (classBuildEx.getMethod("getOsBrand").invoke(classBuildEx));
                } catch (Throwable e) {
                }

                return osBrand;
            } else if (type == 112) {
                return this.deviceInfo.getInfo112();
            } else if (type == 113) {
                return this.extraProperties;
            } else if (type == 114) {
                return "" + this.newInstall;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 设置uniqueId
     */
    public void wdss(int type, String value) {
        if (type == 103) {
            DeviceInfo info = this.deviceInfo;
            StorageHelper.writeExternalFile(DeviceInfo.decode(StringKeys.EXTERNAL_DIR),
                    DeviceInfo.decode(StringKeys.EXTERNAL_FILE_NAME), value);
            StorageHelper.saveSharedPref(info.context,
                    info.context.getPackageName() + DeviceInfo.decode(StringKeys.PREFS_NAME_SUFFIX),
                    DeviceInfo.decode(StringKeys.PREFS_UNIQUE_ID_KEY), value);
            if (this.callback != null) {
                this.callback.callbak(value);
            }
        }
    }
}
