/*
 * Installs a replacement IL2CPP native library found under StreamingAssets/Libs in the external
 * files directory, and makes the app's class loader search a private lib directory before its
 * packaged libraries. loadNewIl2CPPLib checks marker files next to the metadata and library,
 * copies the library into the private directory when no marker is present, and then calls
 * initNativeDirectory. That method picks a reflection routine by API level and by whether
 * BaseDexClassLoader exists, and each routine puts the directory ahead of the loader's existing
 * native search entries. Every reflection failure is only printed, which leaves the original
 * search path in place.
 */
package com.dravalix.xiyou;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorneno.sdk.common.utils.FileUtils;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:SoLoaderPlugin
 * Description:热更新 so加载
 */
public class SoLoaderPlugin {

    private static String TAG = "unity";  //标记

    public static void loadNewIl2CPPLib(Context context){

        // getDir creates or returns the app-private directory with the app_ prefix; the active
        // copy of libil2cpp.so lives there, and this path is the one added to the search path.
        String nativeLibraryDirPath = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        String afterLibPath = nativeLibraryDirPath + "/libil2cpp.so";
        String beforeLibPath;
        String metaDataPath;
        try
        {
            // getExternalFilesDir can return null when external storage is unavailable, which
            // throws here, and the catch then builds the same layout from the primary-storage path
            // and the package name. The library path includes the ABI from MainActivity.getCPUABI,
            // while the metadata file is shared by all ABIs.
            beforeLibPath = context.getExternalFilesDir("").getAbsolutePath() + "/StreamingAssets/Libs/" + MainActivity.getCPUABI() + "/libil2cpp.so";//配置需要使用的内容
            metaDataPath = context.getExternalFilesDir("").getAbsolutePath() + "/StreamingAssets/Libs/global-metadata.dat";
        }
        catch(Exception ex)
        {
            beforeLibPath = "/storage/emulated/0/Android/data/" + context.getPackageName() + "/files/StreamingAssets/Libs/"+MainActivity.getCPUABI()+"/libil2cpp.so";//配置需要使用的内容
            metaDataPath = "/storage/emulated/0/Android/data/" + context.getPackageName() + "/files/StreamingAssets/Libs/global-metadata.dat";
        }
        File beforeLib = new File(beforeLibPath);
        File afterLib = new File(afterLibPath);
        File metaDataFile = new File(metaDataPath);
        // Without the metadata file, any library already in the private directory is removed and
        // the search path is left untouched.
        if(!metaDataFile.exists())
        {
            if(afterLib != null && afterLib.exists())
            {
                afterLib.delete();
                Log.d(TAG, "metaData文件不匹配，删除il2cpp");
            }
            return;
        }
        //把.dat与.so文本进行再次比较
        String tempDat = metaDataPath.replace("global-metadata.dat","global-metadata.c");
        String tempSo = beforeLibPath.replace("libil2cpp.so","libil2cpp.c");
        File tempDatFile = new File(tempDat);
        File tempSoFile = new File(tempSo);
        if(tempDatFile.exists())
        {
            // With the metadata marker present, nothing is copied and only the search path is set
            // up, using whatever is already in the private directory.
            initNativeDirectory(context.getApplicationContext(),nativeLibraryDirPath);
            return;
        }
        else if(tempSoFile.exists()) //配置不匹配,安装包so还在文件夹中
        {
            //删除原来的so与dat
            if(afterLib != null && afterLib.exists())
            {
                // With only the library marker present, both the installed library and the
                // metadata are deleted, and the method returns before the search path is changed.
                afterLib.delete();
            }
            if(metaDataFile != null && metaDataFile.exists())
            {
                metaDataFile.delete();
            }
            Log.d(TAG, "文件没有更新完成，删除重新下");
            return;
        }
        // When neither marker exists, a library waiting in the external directory is copied into
        // the private one. The source is deleted only when FileUtils.copyTo returns 0, so after a
        // failed copy it stays in place and the next call tries again; either way the search path
        // is set up afterwards.
        if(beforeLib.exists())
        {
            int result = FileUtils.copyTo(afterLib, beforeLib);
            if (result == 0)
            {
                beforeLib.delete();
                Log.d(TAG,"转移成功，删除libs目录下的原文件");
            }
            else
            {
                Log.d(TAG, "转移文件失败");
            }
        }
        initNativeDirectory(context.getApplicationContext(),nativeLibraryDirPath);
    }

    public static void initNativeDirectory(Context context, String nativeLibraryDirPath) {
        // Below API 23, the nativeLibraryDirectories array is extended in place; API 23 and API 24
        // or above build new path elements with makePathElements. Without BaseDexClassLoader, the
        // older mLibPaths string array on the loader is used. Exceptions are printed and
        // swallowed, so the caller gets no sign that the path was not changed.
        if (hasDexClassLoader()) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    createNewNativeDirAboveEqualApiLevel14(
                            context, nativeLibraryDirPath);
                } else {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        createNewNativeDirAboveEqual23(new File(
                                nativeLibraryDirPath), context);
                    } else {
                        createNewNativeDirAboveEqualApiLevel24(
                                new File(nativeLibraryDirPath), context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                createNewNativeDirBelowApiLevel14(context,
                        nativeLibraryDirPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces DexPathList.nativeLibraryDirectories with a copy one entry longer, with the new
     * directory at index 0 and the old entries shifted right, so [a, b] becomes [new, a, b]. A
     * loader that is not a PathClassLoader throws ClassCastException, which initNativeDirectory
     * catches.
     */
    private static void createNewNativeDirAboveEqualApiLevel14(Context context,
                                                               String nativeLibraryDirPath) throws Exception {
        PathClassLoader localClassLoader = (PathClassLoader) context
                .getClassLoader();
        Object localDexPathList = getPathList(localClassLoader);
        Field nativeLibraryDirectoriesField = localDexPathList.getClass()
                .getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectoriesField.setAccessible(true);
        File[] originalDirectories = (File[]) nativeLibraryDirectoriesField
                .get(localDexPathList);
        File[] newDirectories = (File[]) Array.newInstance(File.class,
                originalDirectories.length + 1);
        Array.set(newDirectories, 0, new File(nativeLibraryDirPath));
        for (int i = 1; i < originalDirectories.length + 1; i++) {
            Array.set(newDirectories, i, originalDirectories[i - 1]);
        }
        nativeLibraryDirectoriesField.set(localDexPathList, newDirectories);
    }

    /**
     * Same prepend as the routine above, but on the String array mLibPaths declared on the
     * loader's own class, so entries are plain paths rather than File objects.
     */
    private static void createNewNativeDirBelowApiLevel14(Context context,
                                                          String nativeLibraryDirPath) throws NoSuchFieldException,
            IllegalAccessException {
        PathClassLoader localClassLoader = (PathClassLoader) context
                .getClassLoader();
        Field mLibPathsField = localClassLoader.getClass().getDeclaredField(
                "mLibPaths");
        mLibPathsField.setAccessible(true);
        String[] originalDirectories = (String[]) mLibPathsField
                .get(localClassLoader);
        String[] newDirectories = (String[]) Array.newInstance(String.class,
                originalDirectories.length + 1);
        Array.set(newDirectories, 0, nativeLibraryDirPath);
        for (int i = 1; i < originalDirectories.length + 1; i++) {
            Array.set(newDirectories, i, originalDirectories[i - 1]);
        }
        mLibPathsField.set(localClassLoader, newDirectories);
    }

    @SuppressWarnings("unused")
    private static void createNewNativeDirAboveEqualApiLevel21(Context context,
                                                               String nativeLibraryDirPath) throws IllegalAccessException,
            NoSuchFieldException, ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        PathClassLoader localClassLoader = (PathClassLoader) context
                .getClassLoader();
        Object localDexPathList = getPathList(localClassLoader);
        Field systemNativeLibraryDirectoriesField = localDexPathList
                .getClass().getDeclaredField(
                        "systemNativeLibraryDirectories");
        systemNativeLibraryDirectoriesField.setAccessible(true);
        List<File> originalSystemDirectories = (List<File>) systemNativeLibraryDirectoriesField
                .get(localDexPathList);
        originalSystemDirectories.add(new File(nativeLibraryDirPath));
        systemNativeLibraryDirectoriesField.set(localDexPathList,
                originalSystemDirectories);

        Field nativeLibraryDirectoriesField = localDexPathList.getClass()
                .getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectoriesField.setAccessible(true);
        List<File> originalDirectories = (ArrayList<File>) nativeLibraryDirectoriesField
                .get(localDexPathList);
        originalDirectories.add(new File(nativeLibraryDirPath));
        nativeLibraryDirectoriesField.set(localDexPathList, originalDirectories);

        Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
        Constructor elementConstructor = elementClass.getConstructor(File.class, boolean.class, File.class, DexFile.class);

        Field nativeLibraryPathElementsField = localDexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
        nativeLibraryPathElementsField.setAccessible(true);
        Object[] originalNativeLibraryPathElements = (Object[]) nativeLibraryPathElementsField.get(localDexPathList);
        Object[] newNativeLibraryPathElements = ((Object[]) Array.newInstance(
                elementClass, originalNativeLibraryPathElements.length + 1));

        if (elementConstructor != null) {
            try {
                Array.set(newNativeLibraryPathElements, 0,
                        elementConstructor.newInstance(new File(
                                nativeLibraryDirPath), true, null, null));
                nativeLibraryPathElementsField.set(localDexPathList,
                        newNativeLibraryPathElements);
            } catch (IllegalArgumentException e) {
                Method makePathElements = localDexPathList.getClass()
                        .getDeclaredMethod("makePathElements", List.class);
                makePathElements.setAccessible(true);
                Object newElement = makePathElements.invoke(null, originalDirectories);
                nativeLibraryPathElementsField = localDexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
                nativeLibraryPathElementsField.setAccessible(true);
                nativeLibraryPathElementsField.set(localDexPathList, newElement);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * For API 23, calls DexPathList.makePathElements(List, File, List) on a list holding the new
     * directory followed by the system native directories. combineArray then places the resulting
     * elements ahead of the existing nativeLibraryPathElements. IOExceptions gathered by that call
     * go into suppressExceptionList, which is not read afterwards.
     */
    private static void createNewNativeDirAboveEqual23(File file, Context context)
            throws IllegalAccessException, NoSuchFieldException,
            ClassNotFoundException {
        PathClassLoader localClassLoader = (PathClassLoader) context.getClassLoader();
        Object localDexPathList = getPathList(localClassLoader);
        // getPathList throws rather than returning null when the field is missing, so this check
        // only catches a field whose value is null.
        if (localDexPathList != null) {
            try {
                Method makePathElements = localDexPathList.getClass().
                        getDeclaredMethod("makePathElements", List.class, File.class, List.class);
                makePathElements.setAccessible(true);
                List<IOException> suppressExceptionList = new ArrayList<>();
                List<File> nativeLibraryDirList = new ArrayList<>();
                nativeLibraryDirList.add(file);
                Field systemNativeLibraryDirectoriesField = localDexPathList.getClass()
                        .getDeclaredField("systemNativeLibraryDirectories");
                systemNativeLibraryDirectoriesField.setAccessible(true);
                List<File> systemNativeLibraryDirectoriesList = (List<File>) systemNativeLibraryDirectoriesField.get(localDexPathList);
                Log.i(TAG,"systemNativeLibraryDirectories " + systemNativeLibraryDirectoriesList);
                // The system directories come after the new one, so the new directory is the first
                // of the created elements, and after combineArray it is first overall.
                nativeLibraryDirList.addAll(systemNativeLibraryDirectoriesList);

                Object newNativeLibDirList = makePathElements.invoke(localClassLoader, nativeLibraryDirList, nativeLibraryDirList.get(0), suppressExceptionList);

                Log.i(TAG,"makePathElements " + newNativeLibDirList);

                Field nativeLibraryPathElementsField = localDexPathList.getClass()
                        .getDeclaredField("nativeLibraryPathElements");
                nativeLibraryPathElementsField.setAccessible(true);
                Object localNativeLibraryPathElements = nativeLibraryPathElementsField.get(localDexPathList);
                Log.i(TAG,"nativeLibraryPathElements " + localNativeLibraryPathElements);
                // Assigning the combined array back to the field is what makes the new directory
                // take effect; reading and writing the same field keeps every original element
                // after the new ones.
                Object newNativeLibraryPathElements = combineArray(localNativeLibraryPathElements, newNativeLibDirList);
                nativeLibraryPathElementsField.set(localDexPathList, newNativeLibraryPathElements);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For API 24 and above, follows the same sequence as the API 23 routine, but chooses the
     * makePathElements signature at run time.
     */
    private static void createNewNativeDirAboveEqualApiLevel24(File file, Context context)
            throws IllegalAccessException, NoSuchFieldException,
            ClassNotFoundException {

        PathClassLoader localClassLoader = (PathClassLoader) context.getClassLoader();
        Object localDexPathList = getPathList(localClassLoader);
        if (localDexPathList != null) {
            try {

                // True for SDK 26 and later (above N_MR1), which use the single-List
                // makePathElements; 24 and 25 use the form that also takes a suppressed-exception
                // list and a ClassLoader.
                boolean aboveEqualApiLevel26 = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
                Method makePathElements = null;
                if (aboveEqualApiLevel26) {
                    makePathElements = localDexPathList.getClass().getDeclaredMethod("makePathElements", List.class);
                } else {
                    makePathElements = localDexPathList.getClass().getDeclaredMethod("makePathElements", List.class, List.class, ClassLoader.class);
                }

                makePathElements.setAccessible(true);
                List<IOException> suppressExceptionList = new ArrayList<>();
                List<File> nativeLibraryDirList = new ArrayList<>();
                nativeLibraryDirList.add(file);
                Field systemNativeLibraryDirectoriesField = localDexPathList.getClass()
                        .getDeclaredField("systemNativeLibraryDirectories");
                systemNativeLibraryDirectoriesField.setAccessible(true);
                List<File> systemNativeLibraryDirectoriesList = (List<File>) systemNativeLibraryDirectoriesField.get(localDexPathList);
                Log.i(TAG,"systemNativeLibraryDirectories " + systemNativeLibraryDirectoriesList);
                nativeLibraryDirList.addAll(systemNativeLibraryDirectoriesList);
                Object newNativeLibDirList;
                if (aboveEqualApiLevel26) {
                    newNativeLibDirList = makePathElements.invoke(localClassLoader, nativeLibraryDirList);
                } else {
                    // Passes the loader itself as the ClassLoader argument; IOExceptions gathered
                    // by the call land in suppressExceptionList and are not checked.
                    newNativeLibDirList = makePathElements.invoke(localClassLoader, nativeLibraryDirList, suppressExceptionList, localClassLoader);
                }
                Log.i(TAG,"makePathElements " + newNativeLibDirList);

                Field nativeLibraryPathElementsField = localDexPathList.getClass()
                        .getDeclaredField("nativeLibraryPathElements");
                nativeLibraryPathElementsField.setAccessible(true);
                Object localNativeLibraryPathElements = nativeLibraryPathElementsField.get(localDexPathList);
                Log.i(TAG,"nativeLibraryPathElements " + localNativeLibraryPathElements);
                Object newNativeLibraryPathElements = combineArray(localNativeLibraryPathElements, newNativeLibDirList);
                nativeLibraryPathElementsField.set(localDexPathList, newNativeLibraryPathElements);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new array of arrayLhs's component type, holding all of arrayRhs first and then all
     * of arrayLhs. For example, lhs [a, b] and rhs [x] give i = 1, j = 3 and the result [x, a, b].
     * Both arguments must be arrays, and rhs elements must fit lhs's component type, or Array.set
     * throws IllegalArgumentException.
     */
    private static Object combineArray(Object arrayLhs, Object arrayRhs) {
        Class<?> localClass = arrayLhs.getClass().getComponentType();
        Log.i(TAG,"localClass " + localClass);
        int i = Array.getLength(arrayRhs);
        int j = i + Array.getLength(arrayLhs);
        Object result = Array.newInstance(localClass, j);
        for (int k = 0; k < j; ++k) {
            if (k < i) {
                Array.set(result, k, Array.get(arrayRhs, k));
            } else {
                Array.set(result, k, Array.get(arrayLhs, k - i));
            }
        }
        return result;
    }

    private static Object getPathList(Object baseDexClassLoaderObject)
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        // The field is looked up on BaseDexClassLoader rather than on the loader's runtime class,
        // because getDeclaredField does not search superclasses and PathClassLoader only inherits
        // pathList.
        return getField(baseDexClassLoaderObject,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * Reads a field, possibly private, that cl itself declares from obj, making it accessible
     * first; throws NoSuchFieldException if cl does not declare it directly.
     */
    private static Object getField(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    /**
     * Probes for the class by name; if it is absent, initNativeDirectory takes the mLibPaths
     * route.
     */
    private static boolean hasDexClassLoader() {
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
