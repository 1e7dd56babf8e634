// Stand-in for the MTOP client SDK: base of the typed output objects that a reply's JSON is parsed into.
package mtopsdk.mtop.domain;

/**
 * Subclasses declare a {@code data} field; the reply's {@code data} object is parsed into it with fastjson.
 */
public abstract class BaseOutDo {

    public abstract Object getData();
}
