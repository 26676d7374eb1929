/*
 * Robolectric tests for DispatchingSupplier, which takes an int selector and a parameter and, when
 * invoked, returns a value chosen by the selector. The helper run builds one and invokes it once.
 * The tests group the selectors by what they yield: system services, a flushed and closed stream,
 * module values and converters, a memory cache sized from the device's memory class, and decoded
 * bitmaps. The cache helper sets the ActivityManager shadow before calling selector 17, and the
 * decode helpers wrap a source in a BitmapDecoder for selector 18.
 */
package expo.modules.backgroundfetch

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.*
import android.graphics.Bitmap.Config.ARGB_8888
import android.media.ExifInterface
import cachesetup.MemoryCacheFactory
import decode.BitmapDecoder
import decode.DecodeResult
import decode.ImageSource
import deferred.DeferredValue
import dimension.Size
import emptycache.EmptyStrongMemoryCache
import expo.modules.clipboard.ClipboardModule
import expo.modules.devmenu.`DevMenuPackage$createReactActivityLifecycleListeners$1`
import expo.modules.kotlin.ExpoBridgeModule
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.activityresult.DataPersistor
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.records.RecordTypeConverter
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.TypeConverterComponent
import expo.modules.notifications.notifications.background.ExpoBackgroundNotificationTasksModule
import expo.modules.notifications.notifications.categories.ExpoNotificationCategoriesModule
import expo.modules.notifications.notifications.channels.AndroidXNotificationsChannelsProvider
import memory.CombinedMemoryCache
import okio.Buffer
import okio.Source
import okio.source
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import request.RequestOptions
import strongcache.LruStrongMemoryCache
import wrap.ValueWrapper
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DispatchingSupplierTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private fun run(s: Int, p: Any?) = DispatchingSupplier(s, p)()

    @Test fun managers() {
        assertTrue(run(0, BackgroundFetchModule(ctx)) is JobScheduler)
        assertTrue(run(2, ClipboardModule(ctx)) is ClipboardManager)
        assertTrue(run(12, ExpoBackgroundNotificationTasksModule(ctx)) is JobScheduler)
        assertTrue(run(13, ExpoNotificationCategoriesModule(ctx)) is NotificationManager)
        // Selector 14 takes a bare Context instead of a module and still yields a
        // NotificationManager.
        assertTrue(run(14, ctx) is NotificationManager)
        assertTrue(run(15, AndroidXNotificationsChannelsProvider(ctx)) is NotificationManager)
    }

    @Test fun finishImageStream() {
        var closed = false
        val out = object : ByteArrayOutputStream() { override fun close() { closed = true } }
        // The byte 7 sits in the BufferedOutputStream's buffer, so it reaches out only if selector
        // 1 flushes before closing.
        run(1, BufferedOutputStream(out).apply { write(7) })
        assertArrayEquals(byteArrayOf(7), out.toByteArray())
        assertTrue(closed)
    }

    @Test fun moduleValues() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertSame(activity.application, run(3, activity))
        assertEquals("b", run(4, ExpoBridgeModule { "b" }))
        assertEquals(mapOf("name" to "N", "module" to 1), run(5, ModuleHolder("N", 1)))
        // commit() writes synchronously, so selector 6 can read k=v back from the preferences file
        // "p".
        ctx.getSharedPreferences("p", 0).edit().putString("k", "v").commit()
        assertEquals(mapOf("k" to "v"), run(6, DataPersistor(ctx, "p")))
        assertEquals("m", run(7, Module { "m" }))
        assertEquals(mapOf(1 to 2), run(8, arrayOf(1 to 2)))
        // Width comes before height, in the order Size declares them.
        assertEquals(listOf("width" to Int::class.java, "height" to Int::class.java), run(9, RecordTypeConverter(Size::class.java)))
        val convert = run(11, TypeConverterComponent(AnyType(String::class.java))) as (Any?) -> Any?
        assertEquals("s", convert("s"))
        // This converter casts to String, so passing 1 throws ClassCastException, while selector
        // 11's converter passes "s" through unchanged.
        assertThrows(ClassCastException::class.java) { (run(10, AnyType(String::class.java)) as (Any?) -> Any?)(1) }
        assertEquals(listOf(1, 2), run(16, 1 to 2))
        assertEquals(ValueWrapper(3), run(99, DeferredValue { 3 }))
    }

    private fun cache(memoryClass: Int, lowRam: Boolean): CombinedMemoryCache {
        // Selector 17 sizes the cache from the memory class and low-RAM flag that the shadowed
        // ActivityManager reports here.
        shadowOf(ctx.getSystemService(ActivityManager::class.java)).apply { setMemoryClass(memoryClass); setIsLowRamDevice(lowRam) }
        return run(17, MemoryCacheFactory(ctx)) as CombinedMemoryCache
    }

    private fun CombinedMemoryCache.maxSize() = (strong as LruStrongMemoryCache).cache.maxSize

    @Test fun memoryCache() {
        // With memory class 1 (1,048,576 bytes), 209715 and 157286 match 20% and 15% of it,
        // rounded down, for normal and low-RAM devices.
        assertEquals(listOf(209715L, 157286L), listOf(false, true).map { cache(1, it).maxSize() })
        val c = cache(1, false)
        // Each 200x200 ARGB_8888 bitmap takes 160,000 bytes, so both cannot fit under 209,715.
        // Adding b evicts a from the strong cache, yet the combined cache still returns a.
        val (a, b) = List(2) { Bitmap.createBitmap(200, 200, ARGB_8888) }
        c["a"] = a
        c["b"] = b
        assertNull(c.strong["a"])
        assertSame(a, c["a"])
        assertSame(b, c.strong["b"])
        // Memory class 0 yields the empty strong cache instead of an LRU one.
        assertTrue(cache(0, false).strong is EmptyStrongMemoryCache)
    }

    /**
     * Encodes a blank bitmap of the given size at quality 90, giving real PNG or JPEG bytes to
     * decode.
     */
    private fun image(w: Int, h: Int, format: Bitmap.CompressFormat) =
        ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, ARGB_8888).compress(format, 90, it) }.toByteArray()

    private fun decode(size: Size, source: ImageSource) =
        run(18, BitmapDecoder(source, RequestOptions(ctx, size))) as DecodeResult

    private fun DecodeResult.shape() = listOf(image.bitmap.width, image.bitmap.height, isSampled)

    /**
     * The bytes are served from an okio Buffer, and Size.ORIGINAL asks for no scaling.
     */
    private fun decode(bytes: ByteArray, size: Size = Size.ORIGINAL) = decode(size) { Buffer().write(bytes) }

    @Test fun decodesSampled() {
        val png = image(100, 80, PNG)
        // Worked case: 100x80 requested at 50x40 halves both sides, so the result is 50x40 and
        // marked sampled. At original size it is neither scaled nor sampled.
        assertEquals(listOf(50, 40, true), decode(png, Size(50, 40)).shape())
        assertEquals(listOf(100, 80, false), decode(png).shape())
    }

    @Test fun exifRotation() {
        val file = File.createTempFile("rot", ".jpg").apply { writeBytes(image(40, 20, JPEG)) }
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        // The orientation tag written above makes the 40x20 image come back 20x40, with width and
        // height swapped.
        assertEquals(listOf(20, 40, false), decode(Size.ORIGINAL) { file.source() }.shape())
    }

    @Test fun decodeErrors() {
        // Robolectric's BitmapFactory now returns null for bytes it cannot parse, and the decoder
        // turns that null into this IllegalStateException.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val e = assertThrows(IllegalStateException::class.java) { decode(byteArrayOf(1, 2)) }
        assertTrue(e.message!!.startsWith("BitmapFactory returned a null bitmap"))
        // Every read throws here, and the decoder lets the IOException through with its message
        // intact.
        val failing = object : Source by Buffer() { override fun read(s: Buffer, n: Long): Long = throw IOException("read") }
        assertEquals("read", assertThrows(IOException::class.java) { decode(Size.ORIGINAL) { failing } }.message)
    }
}
