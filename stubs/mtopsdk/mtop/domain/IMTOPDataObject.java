// Stand-in for the MTOP client SDK: marker for request and data objects whose fields become the request's data map.
package mtopsdk.mtop.domain;

/**
 * A request object implementing this carries API_NAME, VERSION, NEED_ECODE and NEED_SESSION
 * fields; every other instance field is sent as a data parameter.
 */
public interface IMTOPDataObject {
}
