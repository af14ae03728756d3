// Stands in for a marker interface of an unserved library under the name app.queue gives it (the survey reads it as
// Twilio AudioSwitch's AudioDevice); ModuleLoader only declares it.
package app.queue;

public interface QueueMarker {
}
