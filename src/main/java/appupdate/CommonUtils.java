/*
 * Groups unrelated helpers in one class: small interface implementations (a binder wrapper, a file
 * cache that holds nothing, a TreeMap factory and a flag supplier) and static helpers for sets,
 * binary search, permission and app-op checks, auth factor conversion and Bundle values. Instances
 * hold no fields of their own; shared state lives only in static fields, filled by the two static
 * blocks in the order they appear when the class loads. The static helpers do not call each other,
 * except convertList, which maps each entry through toUserInfo.
 */
package appupdate;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.text.TextUtils;

import ads.OutOfContextTesterCreator;

import appops.AppOpsApi29;
import appops.AppOpsHelper;

import auth.BasicFactorInfo;
import auth.FactorInfo;
import auth.TotpFactorInfo;

import cache.CachedValue;

import checks.NullChecks;

import collections.CollectionUtils;
import collections.EmptySetSingleton;

import com.google.android.gms.internal.ads.zzcac;
import com.google.android.gms.internal.firebase_auth_api.zzady;
import com.google.android.gms.internal.firebase_auth_api.zzaet;
import com.google.android.gms.internal.measurement.zzoj;

import compat.ObjectsUtil;

import constructors.InstanceFactory;

import coroutines.DispatcherBackedExecutor;
import coroutines.ExecutorDispatcher;
import coroutines.ValueSource;

import diskcache.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import keys.CacheKey;

import markers.NamedMarker;

import measurement.FlagSupplier;
import measurement.MeasurementFlags;

import preconditions.Checks;

import sdk.SdkConfig;

import sizing.CollectionSizes;

import strings.StringConcat;

import writers.CacheWriter;

public class CommonUtils implements zzcac, FileCache, InstanceFactory, FlagSupplier {

    public static SharedInstance sharedInstance;
    public static final CommonUtils DEFAULT_INSTANCE;
    /**
     * Shared zero-length arrays; having no slots, they can be handed to any caller.
     */
    public static final int[] EMPTY_INTS;
    public static final long[] EMPTY_LONGS;
    public static final Object[] EMPTY_OBJECTS;

    static {
        DEFAULT_INSTANCE = new CommonUtils();
        EMPTY_INTS = new int[0];
        EMPTY_LONGS = new long[0];
        EMPTY_OBJECTS = new Object[0];
    }

    public CommonUtils() {}

    /**
     * The int argument is not stored; the result is the same as from the no-arg constructor.
     */
    public CommonUtils(int ignored) {}

    @Override
    public Object supply() {
        // the list is read only so that its class is initialized
        List flags = MeasurementFlags.ALL;
        return zzoj.zzc();
    }

    /** Wraps the binder of the out-of-context tester creator. */
    @Override
    public Object zza(Object obj) {
        IInterface iInterface;
        if (obj != null) {
            IBinder iBinder = (IBinder) obj;
            // queryLocalInterface gives the in-process implementation when there is one; a null
            // result or an object of another type is replaced by a new OutOfContextTesterCreator
            // proxy around the binder.
            iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator");
            if (!(iInterface instanceof OutOfContextTesterCreator)) {
                iInterface = new OutOfContextTesterCreator(iBinder);
            }
        } else {
            iInterface = null;
        }
        return iInterface;
    }

    @Override
    public File getFile(CacheKey resourceRequest) {
        // No file is ever kept: lookups return null and putFile drops the writer without calling
        // it.
        return null;
    }

    @Override
    public void putFile(CacheKey resourceRequest, CacheWriter listener) {

    }

    @Override
    public Object construct() {
        // Each call returns a new, empty TreeMap that orders keys by their natural order.
        return new TreeMap<>();
    }

    public static final NamedMarker REMOVED_TASK;
    public static final NamedMarker CLOSED_EMPTY;
    public static final CommonUtils emptyInstance;
    public static final NamedMarker NULL_MARKER;

    static {
        REMOVED_TASK = new NamedMarker("REMOVED_TASK");
        CLOSED_EMPTY = new NamedMarker("CLOSED_EMPTY");
        emptyInstance = new CommonUtils();
        NULL_MARKER = new NamedMarker("NULL");
    }

    public static final void checkParallelismPositive(int parallelism) {
        // Zero and negative values fail; for example 0 throws with a message ending in "got 0".
        if (parallelism < 1) {
            String message = StringConcat.concat("Expected positive parallelism level, but got ", parallelism);
            throw new IllegalArgumentException(message.toString());
        }
    }

    /** Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied. */
    public static int checkOpPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        String targetPackage = null;
        // The plain permission check comes first; a denied permission returns -1 before any app op
        // is looked up.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = AppOpsHelper.permissionToOp(permission);
        // A permission with no matching app op is settled by the permission check alone.
        if (op == null) {
            return 0;
        }
        // Without a package name, the first package listed for this uid is used; a uid with no
        // packages counts as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            targetPackage = packagesForUid[0];
        } else {
            targetPackage = packageName;
        }
        // uid is this process's uid, so the self test depends only on whether the context's
        // package equals targetPackage.
        boolean isSelf = Process.myUid() == uid && ObjectsUtil.equals(context.getPackageName(), targetPackage);
        int mode;
        // On API 29 and later the own package is checked twice: first for the calling uid, then,
        // only if that gives mode 0, for this uid with the context's op package name.
        if (isSelf && Build.VERSION.SDK_INT >= 29) {
            AppOpsManager manager = AppOpsApi29.getAppOpsManager(context);
            mode = AppOpsApi29.checkOp(manager, op, Binder.getCallingUid(), targetPackage);
            if (mode == 0) {
                mode = AppOpsApi29.checkOp(manager, op, uid, AppOpsApi29.getOpPackageName(context));
            }
        } else {
            mode = AppOpsHelper.noteOp(AppOpsHelper.getSystemService(context, AppOpsManager.class), op, targetPackage);
        }
        // Any mode other than 0 (allowed), such as 1 or 2, counts as an app-op denial.
        if (mode != 0) {
            return -2;
        }
        return 0;
    }

    /**
     * Picks the set by size: no elements give EmptySetSingleton, one gives an immutable singleton,
     * and two or more fill a LinkedHashSet sized by mapCapacity that keeps first-seen order and
     * collapses duplicates, so (b, a, b) gives [b, a].
     */
    public static final Set setOf(Object... elements) {
        Set set = null;
        if (elements.length > 0) {
            int length = elements.length;
            if (length != 0) {
                if (length != 1) {
                    int capacity = CollectionSizes.mapCapacity(elements.length);
                    LinkedHashSet linkedHashSet = new LinkedHashSet(capacity);
                    set = linkedHashSet;
                    CollectionUtils.addAll(linkedHashSet, elements);
                    set = linkedHashSet;
                    return set;
                }
                set = Collections.singleton(elements[0]);
                NullChecks.checkNotNullValue(set, "singleton(element)");
                
            } else {
                
                set = EmptySetSingleton.INSTANCE;
            }
        } else {
            
            set = EmptySetSingleton.INSTANCE;
        }
        return set;
    }

    public static final CachedValue createCachedValue(ValueSource yetToCompute) {
        return new CachedValue<>(yetToCompute);
    }

    /* ------------------  List - Utils  ------------------*/
    /** binary search based utils */

    public static int binarySearchInt(int size, int value, int[] array) {
        // Searches only the first size entries, which must be sorted ascending. Example: array [2,
        // 5, 9], size 3, value 6: mid 1 (5 < 6) sets low to 2, mid 2 (9 > 6) sets high to 1, the
        // loop ends, and ~2 = -3 is returned, from which ~result gives insertion index 2.
        int mid;
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even when low + high overflows int.
            mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        // ~low is negative for every low of 0 or more, so a miss never looks like a found index.
        return ~low;
    }

    /**
     * Same search over longs, but the arguments come in the order array, size, value.
     */
    public static int binarySearchLong(long[] array, int size, long value) {
        int mid;
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * A false condition throws an IllegalArgumentException with no message.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** Wraps the executor in a dispatcher. */
    public static final ExecutorDispatcher wrapDispatcher(Executor executor) {
        
        DispatcherBackedExecutor dispatcherExecutor = null;
        if (executor instanceof DispatcherBackedExecutor) {
            dispatcherExecutor = (DispatcherBackedExecutor) executor;
        }
        // The executor is wrapped in a new ExecutorDispatcher whether or not it is already a
        // DispatcherBackedExecutor.
        return new ExecutorDispatcher(executor);
    }

    /** Returns the facebook_ml directory, creating it if needed, or null if it cannot be created. */
    public static final File getFacebookMlDir() {
        File file = new File(SdkConfig.getApplicationContext().getFilesDir(), "facebook_ml/");
        if (!file.exists() && !file.mkdirs()) {
            file = null;
        }
        return file;
    }

    public static final HashSet hashSetOf(Object... elements) {
        // Sized from the element count; duplicates collapse and, unlike setOf, insertion order is
        // not kept.
        HashSet hashSet = new HashSet(CollectionSizes.mapCapacity(elements.length));
        CollectionUtils.addAll(hashSet, elements);
        return hashSet;
    }

    public static FactorInfo toUserInfo(zzady enrollment) {
        FactorInfo factorInfo = null;

        if (enrollment == null) {
            return null;
        }

        // A non-empty zzf value gives a BasicFactorInfo; otherwise a non-null zzc value gives a
        // TotpFactorInfo; an entry with neither gives null.
        if (!TextUtils.isEmpty(enrollment.zzf())) {
            String uid = enrollment.zze();
            String displayName = enrollment.zzd();
            long enrollmentTimestamp = enrollment.zza();
            String enrollmentValue = enrollment.zzf();
            Checks.checkNotEmpty(enrollmentValue);
            factorInfo = new BasicFactorInfo(enrollmentTimestamp, uid, displayName, enrollmentValue);
        } else if (enrollment.zzc() != null) {
            String uid2 = enrollment.zze();
            String displayName2 = enrollment.zzd();
            long enrollmentTimestamp2 = enrollment.zza();
            zzaet totpInfo = enrollment.zzc();
            Checks.checkNotNull(totpInfo, "totpInfo cannot be null.");
            factorInfo = new TotpFactorInfo(uid2, displayName2, enrollmentTimestamp2, totpInfo);
        }
        return factorInfo;
    }

    /**
     * Returns the stored value when it is of type cls or a subclass, and the default o when the
     * key is missing or maps to null; any other type throws, for example a Long stored where
     * String.class is expected.
     */
    public static Object getConditionalProperty(Bundle bundle, String str, Class cls, Object o) {
        Object obj = bundle.get(str);
        if (obj == null)
            return o;
        else if (cls.isAssignableFrom(obj.getClass()))
            return obj;
        else
            throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", str, cls.getCanonicalName(), obj.getClass().getCanonicalName()));
    }

    public static boolean equalsNullable(String a, Object b) {
        // True when both are the same reference, both null included, or a equals b; a null a with
        // a non-null b gives false.
        if (a == b || (a != null && a.equals(b)))
            return true;
        return false;
    }

    /**
     * Returns a new list; null or empty input gives an empty list, and entries that toUserInfo
     * maps to null are left out.
     */
    public static ArrayList convertList(List list) {
        ArrayList arrayList = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (zzady enrollment : (List<zzady>) list) {
                FactorInfo userInfo = toUserInfo(enrollment);
                if (userInfo != null) {
                    arrayList.add(userInfo);
                }
            }
        }

        return arrayList;
    }

    /**
     * Double and Long keep their types under the key "value"; anything else, such as the Integer
     * 5, is stored as the string "5", and a null o throws on toString.
     */
    public static void putValue(Bundle bundle, Object o) {
        if (o instanceof Double) {
            bundle.putDouble("value", ((Double) o).doubleValue());
        } else if (o instanceof Long) {
            bundle.putLong("value", ((Long) o).longValue());
        } else {
            bundle.putString("value", o.toString());
        }
    }
}
