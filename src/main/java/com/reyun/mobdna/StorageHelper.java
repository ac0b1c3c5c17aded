package com.reyun.mobdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageHelper {

    /**
     * 从外存读取数据
     */
    public static String readExternalFile(String parent, String name) {
        String content = "";
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(parent);
            if (dir.exists()) {
                fis = new FileInputStream(new File(dir, name));
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                content = br.readLine();
            }
        } catch (Throwable e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }


    /**
     * 保存数据到SharedPreferences
     */
    public static void saveSharedPref(Context context, String prefsName, String key, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据写到外存
     */
    public static void writeExternalFile(String parent, String name, String content) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(parent);
            boolean fileExists = dir.exists();
            if (!fileExists) {
                fileExists = dir.mkdir();
            }

            if (fileExists) {
                try (FileOutputStream fos = new FileOutputStream(new File(dir, name))) {
                    fos.write(content.getBytes());
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取系统参数
     */
    public static String getSystemProperty(String propName, String className) {
        if (propName == null) {
            return null;
        }
        String result = null;

        try {
            Class<?> cl = Class.forName(className);

            Method method = cl.getMethod("get", new Class[]{String.class, String.class});

            Object[] par = new Object[2];
            par[0] = propName;
            par[1] = "unknown";

            result = (String) method.invoke(cl, par);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }
        return result;
    }

}
