// Stand-in for CameraX's Observable.Observer role under the name observers gives it: a marker the R8-merged
// app.dispatch.MultiTaskDispatcher carries (its members exist nowhere there).
package observers

interface Observer
