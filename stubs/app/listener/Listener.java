// Stands in for a callback interface under the name app.listener gives it (the survey reads it as androidx.core's
// FontRequestWorker callback); ModuleLoader only declares it.
package app.listener;

public interface Listener {
}
