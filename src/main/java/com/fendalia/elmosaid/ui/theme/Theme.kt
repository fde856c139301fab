package com.fendalia.elmosaid.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val ElMosaidColors = lightColorScheme(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    secondary = Color(0xFF2E7D32),
    onSecondary = Color.White,
    error = Color(0xFFC62828),
    background = Color.White,
    surface = Color.White
)

@Composable
fun ElMosaidTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = ElMosaidColors, content = content)
}
