package app.compose.host

// Moved aside from ContentLambda2.kt: kind 2 hands its modifier, a p2.n0_2 and its content to l2.w0_2.g, a
// Material composable that no served Material3 (1.4.0) has under any (modifier, value, content) form, and that
// nothing else in the tree names. ContentLambda2 throws for kind 2, which nothing constructs; this stays pending.
internal fun ContentLambda2.invokeMaterialContainer(composer: u2.q_2) {
    l2.w0_2.g(first as androidx.compose.ui.Modifier, second as p2.n0_2, third as c3.i_2, composer, u2.x_2.w(385))
}
