/*
 * Builds one of many values on demand: an integer selector picks a branch, and that branch casts
 * the stored payload to the type it expects. Most selectors forward to a static factory on a
 * module, bridge, converter or notification class. The final else branch evaluates a DeferredValue
 * and wraps its result. Selector 17 assembles a strong/weak memory cache sized from the app's heap
 * class. Selector 18 decodes a bitmap: it peeks at the bounds and EXIF orientation, chooses the
 * config, sample size and density scaling, then decodes and applies any rotate or flip. The object
 * holds no mutable state, so each invoke recomputes from selector and payload.
 */
package expo.modules.backgroundfetch

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import bitmaps.BitmapConfigs

import cachesetup.MemoryCacheFactory

import com.facebook.imagepipeline.nativecode.c_2

import decode.BitmapDecoder
import decode.DecodeResult
import decode.DecodeUtils
import decode.ExceptionCatchingSource
import decode.ExifData
import decode.ExifInputStream

import deferred.DeferredValue

import dimension.Precision
import dimension.Size

import emptycache.EmptyStrongMemoryCache

import exif.ExifReader

import expo.modules.clipboard.ClipboardModule
import expo.modules.clipboard.finishImageStream
import expo.modules.devmenu.`DevMenuPackage$createReactActivityLifecycleListeners$1`
import expo.modules.kotlin.ExpoBridgeModule
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.activityresult.DataPersistor
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.objects.ObjectDefinitionBuilder
import expo.modules.kotlin.records.RecordTypeConverter
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.TypeConverterComponent
import expo.modules.notifications.notifications.background.ExpoBackgroundNotificationTasksModule
import expo.modules.notifications.notifications.categories.ExpoNotificationCategoriesModule
import expo.modules.notifications.notifications.channels.AndroidXNotificationsChannelsProvider

import image.ImageUtils

import java.io.BufferedOutputStream
import java.util.LinkedHashMap

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import memory.BoundedLruCache
import memory.CombinedMemoryCache
import memory.StrongMemoryCache
import memory.WeakMemoryCache

import okio.buffer

import request.OptionKeys
import request.SizeKeys

import sizing.SizeCalculator

import strongcache.LruStrongMemoryCache

import wrap.ValueWrapper

/**
 * The payload's runtime type must match the cast made by the chosen branch, or invoke throws
 * ClassCastException. Any selector without its own branch, negative ones included, falls through
 * to the DeferredValue branch.
 */
class DispatchingSupplier(val selector: Int, val payload: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> BackgroundFetchModule.createTaskManager(payload as BackgroundFetchModule)
            1 -> finishImageStream(payload as BufferedOutputStream)
            2 -> ClipboardModule.createClipboardManager(payload as ClipboardModule)
            3 -> `DevMenuPackage$createReactActivityLifecycleListeners$1`.resolveActivityValue(payload as Activity)
            4 -> ExpoBridgeModule.createBridgeValue(payload as ExpoBridgeModule)
            5 -> ModuleHolder.createDefinitionValue(payload as ModuleHolder<*>)
            6 -> DataPersistor.createPersistedValue(payload as DataPersistor)
            7 -> Module.createModuleValue(payload as Module)
            8 -> ObjectDefinitionBuilder.createConverters(payload as Array<Pair<*, *>>)
            9 -> RecordTypeConverter.createPropertyDescriptors(payload as RecordTypeConverter<*>)
            10 -> AnyType.createConverter(payload as AnyType)
            11 -> TypeConverterComponent.createConverter(payload as TypeConverterComponent)
            12 -> ExpoBackgroundNotificationTasksModule.createTaskManager(payload as ExpoBackgroundNotificationTasksModule)
            13 -> ExpoNotificationCategoriesModule.createCategoriesDelegate(payload as ExpoNotificationCategoriesModule)
            // Unlike selector 15, this branch takes a plain Context rather than the provider
            // itself.
            14 -> AndroidXNotificationsChannelsProvider.createNotificationManager(payload as Context)
            15 -> AndroidXNotificationsChannelsProvider.createChannelManager(payload as AndroidXNotificationsChannelsProvider)
            16 -> c_2.x(payload as Pair<*, *>)
            17 -> {
                val context = (payload as MemoryCacheFactory).context
                // The cache budget is 20% of the app heap, or 15% on low-RAM devices; if the
                // ActivityManager lookup throws, the 20% default stays.
                var percent = 0.2
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                }
                val weakCache = WeakMemoryCache(0)
                // Used as the heap size when the lookup below fails.
                var memoryClassMegabytes = 256
                try {
                    val manager = context.getSystemService(ActivityManager::class.java)!!
                    // Apps that set the large-heap flag are budgeted from largeMemoryClass instead
                    // of memoryClass.
                    memoryClassMegabytes = if (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
                        manager.largeMemoryClass
                    } else {
                        manager.memoryClass
                    }
                } catch (e: Exception) {
                }
                // Example: 256 MB is 268,435,456 bytes, and 0.2 of that truncates to 53,687,091
                // bytes.
                val maxSize = (percent * (memoryClassMegabytes * 1048576L)).toLong()
                val strongCache: StrongMemoryCache
                // A zero or negative budget falls back to EmptyStrongMemoryCache, leaving only the
                // weak cache in use.
                if (maxSize > 0L) {
                    val lruStrongCache = LruStrongMemoryCache()
                    strongCache = lruStrongCache
                    lruStrongCache.weakMemoryCache = weakCache
                    val lruCache = BoundedLruCache()
                    lruCache.owner = strongCache
                    lruCache.maxSize = maxSize
                    // The third argument, true, makes the map access-ordered, so iteration starts
                    // at the least recently used entry, which is the order LRU eviction needs.
                    lruCache.map = LinkedHashMap(0, 0.75f, true)
                    lruStrongCache.cache = lruCache
                } else {
                    strongCache = EmptyStrongMemoryCache(weakCache)
                }
                // The strong and weak caches share the same weakCache instance.
                CombinedMemoryCache(strongCache, weakCache)
            }
            18 -> {
                val decoder = payload as BitmapDecoder
                val options = BitmapFactory.Options()
                val requestOptions = decoder.options
                val rawSource = decoder.source.source()
                // Every read goes through this wrapper, and its recorded exception is rethrown
                // after each pass so a source error is not taken for a bad image.
                val wrappedSource = ExceptionCatchingSource(rawSource)
                val sourceBuffer = wrappedSource.buffer()
                // First pass only reads the image bounds and mime type.
                options.inJustDecodeBounds = true
                // peek() reads ahead without consuming the buffer, so later passes still start at
                // the first byte.
                BitmapFactory.decodeStream(sourceBuffer.peek().inputStream(), null, options)
                wrappedSource.exception?.let { throw it }
                options.inJustDecodeBounds = false
                val paint = DecodeUtils.paint
                val outMimeType = options.outMimeType
                // In mode 0, EXIF is read only for JPEG, WebP, HEIC and HEIF; any other mode
                // always reads it.
                val shouldReadExif = when (decoder.exifPolicy.mode) {
                    0 -> outMimeType != null && (outMimeType == "image/jpeg" || outMimeType == "image/webp" || outMimeType == "image/heic" || outMimeType == "image/heif")
                    else -> true
                }
                val exifData = if (shouldReadExif) {
                    val exif = ExifReader(ExifInputStream(sourceBuffer.peek().inputStream()))
                    val exifOrientation = exif.readOrientation()
                    // EXIF orientations 2, 4, 5 and 7 are mirrored. For example, orientation 7
                    // yields a flip plus 90 degrees. Orientation 1 and unknown values yield no
                    // flip and no rotation.
                    val flipped = exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4 || exifOrientation == 5
                    val degrees = when (exifOrientation) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ExifData(degrees, flipped)
                } else {
                    ExifData.NONE
                }
                val rotationDegrees = exifData.rotationDegrees
                val isFlipped = exifData.isFlipped
                wrappedSource.exception?.let { throw it }
                options.inMutable = false
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= Build.VERSION_CODES.O) {
                    val colorSpaceKey = OptionKeys.colorSpace
                    // inPreferredColorSpace exists only from API 26, so the requested color space
                    // is ignored on older devices.
                    if (ImageUtils.getExtra(requestOptions, colorSpaceKey) as ColorSpace? != null) {
                        options.inPreferredColorSpace = ImageUtils.getExtra(requestOptions, colorSpaceKey) as ColorSpace
                    }
                }
                val premultiplied = ImageUtils.getExtra(requestOptions, OptionKeys.premultipliedAlpha) as Boolean
                val context = requestOptions.context
                options.inPremultiplied = premultiplied
                var config = ImageUtils.getExtra(requestOptions, OptionKeys.bitmapConfig) as Bitmap.Config?
                if ((isFlipped || rotationDegrees > 0) && (config == null || BitmapConfigs.isHardware(config))) {
                    config = Bitmap.Config.ARGB_8888
                }
                // Switches to RGB_565 only for JPEG, which carries no alpha, and only when
                // ARGB_8888 was the chosen config.
                if (ImageUtils.getExtra(requestOptions, OptionKeys.allowRgb565) as Boolean && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }
                // A wide-gamut RGBA_F16 source keeps its config unless a hardware bitmap was
                // requested.
                options.inPreferredConfig = if (sdkInt >= Build.VERSION_CODES.O && options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                    Bitmap.Config.RGBA_F16
                } else {
                    config
                }
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                if (outWidth > 0 && outHeight > 0) {
                    // For 90 and 270 degrees the dimensions are swapped so sizing matches the
                    // displayed orientation. Example: a 4000x3000 stored image rotated 90 degrees
                    // is sized as 3000x4000.
                    val srcWidth = if (rotationDegrees != 90 && rotationDegrees != 270) outWidth else outHeight
                    val srcHeight = if (rotationDegrees != 90 && rotationDegrees != 270) outHeight else outWidth
                    val size = requestOptions.size
                    val scale = requestOptions.scale
                    // Width and height are packed into the upper and lower 32 bits.
                    val dstSize = SizeCalculator.computeDstSize(
                        srcWidth,
                        srcHeight,
                        size,
                        scale,
                        ImageUtils.getExtra(requestOptions, SizeKeys.maxBitmapSize) as Size
                    )
                    val dstWidth = (dstSize shr 32).toInt()
                    val dstHeight = (dstSize and 0xffffffffL).toInt()
                    // highestOneBit rounds each ratio down to a power of two. Example: a 3000x4000
                    // source with a 1000x1000 target gives ratios 3 and 4, which become 2 and 4.
                    // Ordinal 0 takes 2, ordinal 1 takes 4.
                    val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
                    var sampleSize = when (scale.ordinal) {
                        0 -> min(widthSample, heightSample)
                        1 -> max(widthSample, heightSample)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // When the target is larger than the source the ratio is 0, and
                    // highestOneBit(0) is 0, so the sample size is clamped to 1.
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize
                    val sample = sampleSize.toDouble()
                    // Continuing the example with sample 2, the 1500x2000 sampled image gives
                    // scales 0.667 and 0.5. Ordinal 0 takes the larger, 0.667. With sample 4, the
                    // 750x1000 image gives 1.333 and 1.0, and ordinal 1 takes 1.0.
                    val widthScale = dstWidth / (srcWidth / sample)
                    val heightScale = dstHeight / (srcHeight / sample)
                    var scaleFactor = when (scale.ordinal) {
                        0 -> max(widthScale, heightScale)
                        1 -> min(widthScale, heightScale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // INEXACT precision never upscales beyond the sampled size.
                    if (requestOptions.precision == Precision.INEXACT && scaleFactor > 1.0) {
                        scaleFactor = 1.0
                    }
                    val isExact = scaleFactor == 1.0
                    options.inScaled = !isExact
                    if (!isExact) {
                        if (scaleFactor > 1.0) {
                            // BitmapFactory scales by inTargetDensity divided by inDensity.
                            // Putting Int.MAX_VALUE on one side keeps the ratio precise. Example:
                            // a factor of 0.667 sets the target density to about 1,431,655,765.
                            options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                        }
                    }
                } else {
                    // When the bounds are unknown (zero or negative), the image is decoded at full
                    // size with no scaling.
                    options.inSampleSize = 1
                    options.inScaled = false
                }
                // This pass consumes the stream from its start, and use closes the buffer
                // afterwards.
                val decoded = sourceBuffer.use {
                    BitmapFactory.decodeStream(it.inputStream(), null, options)
                }
                wrappedSource.exception?.let { throw it }
                // BitmapFactory returns null rather than throwing when the data cannot be decoded.
                var bitmap: Bitmap = checkNotNull(decoded) { "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format." }
                // Matching the display density lets BitmapDrawable report the bitmap's pixel size
                // as its intrinsic size.
                bitmap.density = context.resources.displayMetrics.densityDpi
                if (isFlipped || rotationDegrees > 0) {
                    val matrix = Matrix()
                    // With post-concatenation the flip is applied before the rotation, and both
                    // are about the bitmap's center.
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }
                    // Rotating about the center can push content to negative coordinates. Example:
                    // a 200x100 bitmap rotated 90 degrees maps to left 50 and top -50, so it is
                    // translated by (-50, 50) to land at the origin.
                    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(bounds)
                    val left = bounds.left
                    if (left != 0.0f || bounds.top != 0.0f) {
                        matrix.postTranslate(-left, -bounds.top)
                    }
                    // A quarter turn swaps the output width and height; 180 degrees and a flip
                    // alone keep them.
                    val transformed = if (rotationDegrees != 90 && rotationDegrees != 270) {
                        Bitmap.createBitmap(
                            bitmap.width,
                            bitmap.height,
                            bitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    } else {
                        Bitmap.createBitmap(
                            bitmap.height,
                            bitmap.width,
                            bitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    }
                    Canvas(transformed).drawBitmap(bitmap, matrix, paint)
                    // The decoded bitmap is recycled once drawn, so only the transformed copy
                    // stays alive.
                    bitmap.recycle()
                    bitmap = transformed
                }
                val resources = context.resources
                val image = ImageUtils.asImage(BitmapDrawable(resources, bitmap))
                // The result is reported as sampled if it was either subsampled or density-scaled.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                DecodeResult(image, isSampled)
            }

            else -> ValueWrapper.wrap((payload as DeferredValue).value())
        }
    }
}
