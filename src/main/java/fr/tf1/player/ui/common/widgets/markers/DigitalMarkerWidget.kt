/*
 * Shows a digital marker as a DefaultButton labelled with the marker's label. A click hands that
 * same marker back to onClick, so one handler can branch on its subtype.
 */
package fr.tf1.player.ui.common.widgets.markers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import fr.tf1.player.ui.common.widgets.buttons.DefaultButton
import fr.tf1.player.ui.common.widgets.markers.models.DigitalMarkerType

@Composable
fun DigitalMarkerWidget(
    digitalMarkerType: DigitalMarkerType,
    onClick: (DigitalMarkerType) -> Unit,
    modifier: Modifier = Modifier
) {
    DefaultButton(
        digitalMarkerType.label,
        { onClick(digitalMarkerType) },
        modifier
    )
}

@Preview
@Composable
fun DigitalMarkerWidgetPreview() {
    // Preview with a RESUME marker whose seekToPosition is -1 and a click handler that does
    // nothing.
    DigitalMarkerWidget(
        digitalMarkerType = DigitalMarkerType.RESUME("test", -1),
        onClick = {}
    )
}
