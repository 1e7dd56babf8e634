// Stand-in for the ACCS network layer (anetwork): a finished network response, as handed to image-flow recorders.
package anetwork.channel;

public interface Response {
}
