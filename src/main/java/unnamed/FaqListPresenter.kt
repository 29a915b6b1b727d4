/*
 * Drives the help screen. When a view attaches, it loads the localized FAQ list from app-private
 * files on a background thread, delivers it to the view on the main thread and sets whether
 * contact support is shown. The open methods then launch the knowledge base, contact support or a
 * single FAQ article through the attached view. Article lookup uses the locale's language, while
 * the knowledge-base URL uses its country.
 */
package unnamed

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.content.Context
import android.net.Uri
import com.galtetor.app.App
import com.galtetor.app.help.view.ContactSupportActivity
import com.galtetor.app.help.view.FaqActivity
import com.galtetor.app.web.view.WebActivity
import com.galtetor.core.utilities.FileUtils
import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable

class FaqListPresenter(private val context: Context = App.getInstance(),
                       private val locale: Locale = context.resources.configuration.locale,
                       private val switchboard: SwitchboardConfig = App.getSwitchboardConfig(),
                       private val accountManager: AccountManager2 = App.getAccountManager()) : Presenter<FaqView>() {

    override fun attachView(view: FaqView) {
        super.attachView(view)

        // The file read runs on the io scheduler and is bound to the view's lifecycle. Any error,
        // such as a missing directory or malformed JSON, shows an empty list instead of failing.
        Single.fromCallable(Callable { readEntries() })
                .subscribeOn(Schedulers.io())
                .toObservable().bindLifecycle(view.observeLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { view.showEntries(it) },
                        { view.showEntries(listOf()) }
                )

        // Premium accounts always see contact support; other accounts see it only when the
        // switchboard check passes.
        view.setContactSupportVisible(accountManager.isPremium ||
                switchboard.isInExperiment(context, "support-available", true))
    }

    fun openKnowledgeBase() {
        view?.startActivityUnlockedWith { WebActivity.createIntent(it, getLocalizedUrl(locale.country)) }
    }

    /**
     * Maps a country code to a help-center path segment, ignoring case. For example, "BR" gives
     * "pt-br", "TW" gives "zh-tw", "DE" gives "de", and an unlisted code such as "US" gives "en".
     */
    fun getLocalizedUrl(country: String) : String {
        return "http://support.example/hc/%s?source=app".format(
                Locale.ENGLISH,
                when(country.toLowerCase()) {
                    "de", "es", "fr", "it", "ja", "ko", "ru", "tr", "ar" -> country.toLowerCase()
                    "br", "pt" -> "pt-br"
                    "cn" -> "zh-cn"
                    "tw" -> "zh-tw"
                    else -> "en"
                })
    }

    fun openContactSupport() {
        view?.startActivityUnlockedWith { ContactSupportActivity.createIntent(it) }
    }

    fun openEntry(entry: FaqEntry) {
        view?.startActivityUnlockedWith { FaqActivity.createIntent(it, entry.title, entry.url, entry.key) }
    }

    /**
     * Picks a locale folder under faq-content, reads its content.json and returns one entry per
     * JSON object. Each entry holds the title, a file URI to the article and the file name as its
     * key.
     */
    private fun readEntries(): List<FaqEntry> {
        val rootFile = File(context.filesDir, "faq-content")
        val language = locale.language
        // If faq-content does not exist, list() yields null and the loop below throws. The
        // subscriber turns that into an empty list.
        val children = rootFile.list()

        var localeRoot: File? = null
        for (name in children) {
            // The first pass needs an exact, case-insensitive match of the whole language code
            // against a folder name.
            if (name.equals(language, true)) {
                localeRoot = File(rootFile, name)
                break
            }
        }

        // If we didn't find a match, match just the language (ex "en" for "en-US")
        if (localeRoot == null) {
            val shortLocale = language.substring(0, 2)
            for (name in children) {
                if (name.toLowerCase().startsWith(shortLocale)) {
                    localeRoot = File(rootFile, name)
                    break
                }
            }

            // If we _still_ don't have a match, default to English.
            if (localeRoot == null) {
                localeRoot = File(rootFile, "en")
            }
        }

        val entries = arrayListOf<FaqEntry>()

        // content.json must be a JSON array of objects, each with "title" and "file" strings. A
        // missing field throws and empties the whole list.
        val contentJson = File(localeRoot, "content.json")
        val contentText = FileUtils.readBytes(contentJson).toString(Charsets.UTF_8)
        val jsonArray = com.google.gson.JsonParser().parse(contentText).asJsonArray
        jsonArray.forEach {
            val jsonEntry = it.asJsonObject
            val title = jsonEntry.get("title").asString
            val fileName = jsonEntry.get("file").asString
            val fullPath = Uri.fromFile(File(localeRoot, fileName))

            entries.add(FaqEntry(title, fullPath.toString(), fileName))
        }

        // The new phone article always comes first and the fake PIN article last
        Collections.sort(entries, Comparator { lhs, rhs ->
            when {
                lhs.key.equals("i_have_a_new_phone.html", true) -> -1
                rhs.key.equals("i_have_a_new_phone.html", true) -> 1
                lhs.key.equals("what_is_the_fake_pin_and_how_do_i_use_it.html", true) -> 1
                rhs.key.equals("what_is_the_fake_pin_and_how_do_i_use_it.html", true) -> -1
                else -> lhs.key.compareTo(rhs.key)
            }
        })

        return entries
    }
}
