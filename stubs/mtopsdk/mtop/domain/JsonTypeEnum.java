// Stand-in for the MTOP client SDK: the reply's JSON flavour a caller asks for.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON,
    ORIGINALJSON
}
