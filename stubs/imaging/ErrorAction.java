// Stands in for a child use case of CameraX's stream sharing (a UseCase, not served) under the name imaging gives it:
// reset when the shared pipeline it draws from was rebuilt.
package imaging;

public interface ErrorAction {
    void onReset();
}
