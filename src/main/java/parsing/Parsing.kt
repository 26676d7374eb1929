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
        // reader is not one off Android, so the handler is run here and its document read back.
        val handler = SVGParser()
        val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
        reader.contentHandler = handler
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler)
        reader.parse(InputSource(input.buffer().inputStream()))
        val document = SVGParser::class.java.getDeclaredField("svgDocument").apply { isAccessible = true }
        return ParsedSvg(SvgDocument(document.get(handler) as SVG))
    }
}
