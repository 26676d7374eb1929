/*
 * Parses SVG text into a document by running AndroidSVG's parser handler under a namespace-aware
 * SAX reader. The result is wrapped with render options to be set later.
 */
package parsing

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParser
import javax.xml.parsers.SAXParserFactory
import okio.Source
import okio.buffer
import org.xml.sax.InputSource
import svgdom.RenderOptions
import svgdom.SvgDocument

class ParsedSvg(val document: SvgDocument, var renderOptions: RenderOptions? = null)

object SvgReader {
    /** Parses the SVG text; the caller closes [input]. */
    fun read(input: Source): ParsedSvg {
        // AndroidSVG's handler matches local names, which only a namespace-aware SAX reader gives; its own
        // reader is not one off Android, so the handler is run here and its document (a private field) read back.
        // The external DTD that a DOCTYPE names is not fetched, so a decode never needs the network.
        val handler = SVGParser()
        val reader = SAXParserFactory.newInstance().apply {
            isNamespaceAware = true
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        }.newSAXParser().xmlReader
        reader.contentHandler = handler
        // The lexical-handler property also sends DOCTYPE, comment and CDATA events to the
        // handler, which the content handler alone does not receive.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler)
        reader.parse(InputSource(input.buffer().inputStream()))
        // The field is read after parse has returned, once the handler has built the whole
        // document. If the library has no field of this name, getDeclaredField throws
        // NoSuchFieldException.
        val document = SVGParser::class.java.getDeclaredField("svgDocument").apply { isAccessible = true }
        return ParsedSvg(SvgDocument(document.get(handler) as SVG))
    }
}
