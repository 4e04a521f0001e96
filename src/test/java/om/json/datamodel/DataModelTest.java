/*
 * Checks the URL builder that asks the server for data, and the three parsers that turn its
 * answers into VideoObject arrays: JSON clip lists, RSS feeds and NITF news items. Each test
 * builds its input inline and reads the parsed fields back through getP, which gives an empty
 * string for a field that is null or absent.
 */
package om.json.datamodel;

import static org.junit.Assert.assertEquals;

import app.draberel.AppTestCase;

import cam.om.objects.VideoObject;

import org.json.JSONArray;
import org.junit.Test;

public class DataModelTest extends AppTestCase {

	static final String API = "http://multimedia.news.example/es/api";

	@Test
	public void webApiBuildsEachUrlForm() {
		// getFiltered puts the filter key (categoria or programa) before tipo, and
		// getMenu("programa") asks for programs without tipo. Search text is form-encoded, so
		// spaces become + and ú becomes %C3%BA.
		OmWebApi api = new OmWebApi(app);
		String list = API + "/clip/?detalle=completo&primero=1&ultimo=20";
		assertEquals(list, api.getDefault());
		assertEquals(list + "&tipo=entrevista", api.getContent("entrevista"));
		assertEquals(list + "&categoria=deportes&tipo=noticia", api.getFiltered("noticia", "deportes"));
		assertEquals(list + "&programa=p&tipo=programa", api.getFiltered("programa", "p"));
		assertEquals(API + "/categoria/?ultimo=100&tipo=especial-web", api.getMenu("especial-web"));
		assertEquals(API + "/programa/?ultimo=100", api.getMenu("programa"));
		assertEquals(API + "/clip/?detalle=normal&primero=1&ultimo=18&texto=paz+y+f%C3%BAtbol",
				api.getSearchUrl("paz y fútbol"));
		assertEquals(API + "/clip/?detalle=minimo&primero=1&ultimo=6&texto=paz", api.getFastSearchUrl("paz"));
		assertEquals("http://www.news.example/rss/RssInterviews.xml", api.getXML("OPINION_ENTREVISTAS"));
		// A feed name that is not known falls back to the front-page feed.
		assertEquals("http://www.news.example/rss/RssPortada.xml", api.getXML("desconocido"));
		assertEquals("rtsp://streaming.news.example/live/media.stream", api.getLive());
	}

	@Test
	public void jsonModelReadsNestedFieldsAndStopsAtAnItemThatIsNoObject() throws Exception {
		// The second element is a bare string, so parsing stops there and the third object is
		// never read: one item results.
		VideoObject[] items = new OmDataModel(new JSONArray("[{\"titulo\":\"Uno\",\"fecha\":null,"
				+ "\"tipo\":{\"nombre\":\"Noticia\",\"slug\":\"noticia\"},\"programa\":null},"
				+ "\"texto suelto\",{\"titulo\":\"Tres\"}]")).getItems();
		assertEquals(1, items.length);
		assertEquals("Uno", items[0].getP("titulo"));
		// Nested objects are flattened to parent_child keys, so tipo.nombre becomes tipo_nombre; a
		// null field or an object that is null or missing gives "".
		assertEquals("Noticia", items[0].getP("tipo_nombre"));
		assertEquals("noticia", items[0].getP("tipo_slug"));
		assertEquals("", items[0].getP("fecha"));
		assertEquals("", items[0].getP("programa_nombre"));
		assertEquals("", items[0].getP("categoria_slug"));
		// archivo_url is in the bundle even though the input has no such field.
		assertEquals(true, items[0].getBundle().containsKey("archivo_url"));
	}

	@Test
	public void rssModelReadsEachItemAndLeavesMissingPartsEmpty() {
		// The CDATA title is unwrapped as written. The pubDate inside the enclosure is read as
		// pie, apart from the item's own pubDate, which becomes fecha.
		VideoObject[] items = new OmXMLDataModel("<rss><channel><item><title><![CDATA[Uno & dos]]></title>"
				+ "<link>http://x/1</link><pubDate>Tue, 20 May 2014 13:45:00 GMT</pubDate>"
				+ "<enclosure url=\"http://x/1.png\"><pubDate>pie</pubDate></enclosure><thumbnails url=\"http://x/t.png\"/>"
				+ "</item><item><link>http://x/2</link></item></channel></rss>").getItems();
		assertEquals(2, items.length);
		assertEquals("Uno & dos", items[0].getP("titulo"));
		assertEquals("http://x/1", items[0].getP("url"));
		assertEquals("Tue, 20 May 2014 13:45:00 GMT", items[0].getP("fecha"));
		assertEquals("http://x/1.png", items[0].getP("imagen"));
		assertEquals("pie", items[0].getP("pie"));
		assertEquals("http://x/t.png", items[0].getP("thumbnail"));
		assertEquals("", items[1].getP("titulo"));
		assertEquals("", items[1].getP("imagen"));
		// Input that is not XML gives an empty array, not an exception.
		assertEquals(0, new OmXMLDataModel("no es xml").getItems().length);
	}

	@Test
	public void nitfModelReadsOneArticleWithItsLastJpegImage() {
		String body = "<nitf><head><docdata/></head><body><body.head><hl1>Titular</hl1><byttl>Ana</byttl></body.head>"
				+ "<body.content><p>Uno</p><p>Dos</p></body.content></body></nitf>";
		// Of the three remoteContent parts the video is skipped and the later jpeg replaces the
		// first, giving imagen 2.jpg.
		VideoObject[] items = new OmNITFDataModel("<newsItem><itemMeta><versionCreated>2014-05-20 13:45:00"
				+ "</versionCreated></itemMeta><contentSet href=\"a\">" + body + "<remoteContent href=\"1.jpg\" "
				+ "contenttype=\"image/jpeg\"/><remoteContent href=\"v.mp4\" contenttype=\"video/mp4\"/>"
				+ "<remoteContent href=\"2.jpg\" contenttype=\"image/jpeg\"/></contentSet></newsItem>").getItems();
		assertEquals(1, items.length);
		assertEquals("Titular", items[0].getP("titulo"));
		assertEquals("Ana", items[0].getP("autor"));
		// contenido keeps the inner markup of body.content, not its plain text.
		assertEquals("<p>Uno</p><p>Dos</p>", items[0].getP("contenido"));
		assertEquals("2.jpg", items[0].getP("imagen"));
		assertEquals("2014-05-20 13:45:00", items[0].getP("fecha"));

		// Without itemMeta the item still parses, with fecha and imagen empty.
		VideoObject[] bare = new OmNITFDataModel("<newsItem><contentSet>" + body + "</contentSet></newsItem>").getItems();
		assertEquals("", bare[0].getP("fecha"));
		assertEquals("", bare[0].getP("imagen"));
		// Unparseable XML and a newsItem without a contentSet both give zero items.
		assertEquals(0, new OmNITFDataModel("<roto").getItems().length);
		assertEquals(0, new OmNITFDataModel("<newsItem><itemMeta/></newsItem>").getItems().length);
	}
}
