// Stand-in for the MTOP client SDK: HTTP method of an MTOP call.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET,
    POST
}
