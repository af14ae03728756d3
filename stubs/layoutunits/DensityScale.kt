// Stand-in for Compose's Density under the name layoutunits gives it: a Density that hands every member on to the
// real one it wraps.
package layoutunits

import androidx.compose.ui.unit.Density

class DensityScale(density: Density) : Density by density
