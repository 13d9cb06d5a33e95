/*
 * Shows one game's results as a grid of weekly tables, loaded through ChartViewModel. The screen
 * collects the view model's ui state, asks it to load the chart once when first composed and again
 * whenever refresh is tapped, and draws a spinner, an error message, an empty-data placeholder or
 * a scrolling list of weeks. Each week is drawn by WeekTable as seven equal-width day columns
 * under a header row of day names and dates. When isDisawar is true, a day gets one cell built
 * from a left and a right digit. Otherwise it gets three rows: open pana, jodi and close pana. A
 * jodi found in a fixed set of twenty two-character strings is drawn in red, and in the three-row
 * layout that colour also applies to that day's pana.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.viewmodel.ChartEntry
import com.example.matkaapp.viewmodel.ChartUiState
import com.example.matkaapp.viewmodel.ChartViewModel

/**
 * Top-level chart screen. phoneNumber, gameName and isDisawar are passed unchanged to every
 * loadChart call, gameName is also the header title, and isDisawar is passed on to each WeekTable
 * to pick its layout.
 */
@Composable
fun ChartTableScreen(
    viewModel: ChartViewModel,
    phoneNumber: String,
    gameName: String,
    isDisawar: Boolean,
    onBack: () -> Unit
) {
    // collectAsState with no initial value means uiState is a StateFlow, so the screen starts from
    // its current value and recomposes whenever a new state is emitted.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key runs this effect once when the screen enters composition, not on recomposition.
    // If the parameters change while the screen stays shown, the chart is not reloaded, and only
    // the refresh button loads it again.
    LaunchedEffect(Unit) {
        viewModel.loadChart(phoneNumber, gameName, isDisawar)
    }

    Scaffold(
        topBar = {
            // Direct Transparent Row Layout for Sleek Header
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left: Back Button
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .size(36.dp) // Standard clean size
                        .background(
                            color = Color(0xFFC73D3D),
                            shape = CircleShape // Soft circular background
                        )
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color(0xFFF6F6F6)
                    )
                }

                // The game name after this spacer has weight(1f), so it takes all remaining width
                // and pushes the refresh button to the right edge.
                Spacer(modifier = Modifier.width(16.dp))

                // Center: Game Name
                Text(
                    text = gameName,
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF64748B),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // Right: Refresh Button
                IconButton(
                    onClick = {
                        viewModel.loadChart(
                            phoneNumber,
                            gameName,
                            isDisawar
                        )
                    },
                    modifier = Modifier
                        .size(36.dp)
                        .background(
                            color = Color(0xFFC73D3D),
                            shape = CircleShape
                        )
                ) {
                    // Refresh calls loadChart with the same three arguments as the launch effect,
                    // so it reloads the same chart rather than a different one.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Refresh",
                        tint = Color(0xFFF6F6F6)
                    )
                }
            }
        },
        containerColor = Color.White
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFE4F0FA)),
            contentAlignment = Alignment.TopStart
        ) {
            // The delegated uiState is copied into a plain local so the branches can smart-cast it
            // and read message and weeks. A value that matches none of the three branches leaves
            // the box empty.
            when (val state = uiState) {
                is ChartUiState.Loading -> {
                    // align() comes from the enclosing Box scope and centres the spinner in the
                    // whole content area.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFFC73D3D)
                    )
                }
                is ChartUiState.Error -> {
                    // The error message is shown exactly as the view model supplied it.
                    Text(
                        text = state.message,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Gray
                    )
                }
                is ChartUiState.Success -> {
                    // A successful load with no weeks shows this placeholder rather than an empty,
                    // blank list.
                    if (state.weeks.isEmpty()) {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The null contentDescription marks the icon as decorative; the text
                            // below carries the meaning.
                            Icon(
                                imageVector = Icons.Default.BarChart,
                                contentDescription = null,
                                modifier = Modifier.size(56.dp),
                                tint = Color(0xFFC73D3D).copy(alpha = 0.4f)
                            )
                            // This spacer separates the placeholder icon from its text.
                            Spacer(modifier = Modifier.height(16.dp))
                            // The placeholder text appears only in the empty-success case and
                            // never on error.
                            Text(
                                "No Chart Data Available",
                                color = Color(0xFF1E293B),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // LazyColumn composes only the weeks on screen, so a long chart does not
                        // build every table at once.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(8.dp)
                        ) {
                            // Weeks are keyed by position because no key is given, and the tables
                            // are stacked with no gap. The 8dp content padding applies only around
                            // the whole list.
                            items(state.weeks) { week ->
                                WeekTable(week, isDisawar)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Precondition: week must hold at least seven entries, since indexes 0 to 6 are read directly and
 * a shorter list throws IndexOutOfBoundsException. Extra entries are ignored. A null entry is a
 * day with no data and is drawn as a blank date and "*" cells.
 */
@Composable
fun WeekTable(week: List<ChartEntry?>, isDisawar: Boolean) {
    // Index i is used for both days[i] and week[i], so entry 0 is always shown under Monday.
    val days = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    // The red check is an exact string match. For example, "27" is red and "28" is black, and "5"
    // or "050" never match. "**" is not in the set, so placeholder cells are always black.
    val redJodis = setOf(
        "11","22","33","44","55","66","77","88","99","00",
        "16","27","38","49","50","05","94","83","72","61"
    )

    // Outer container border
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .border(BorderStroke(1.dp, Color.Black)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ROW 1 — HEADERS
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF1F5F9)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Every cell in every row uses weight(1f), so all rows split the width into the same
            // seven columns and stay aligned.
            for (i in 0 until 7) {
                // Each cell draws its own 0.5dp border, so neighbouring cells together give the
                // grid lines inside the 1dp outer border.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .border(BorderStroke(0.5.dp, Color.Black))
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = days[i],
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // A missing entry or a null formattedDate leaves the date line blank, but
                        // the day name is still shown.
                        Text(
                            text = week[i]?.formattedDate ?: "",
                            fontSize = 9.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // isDisawar chooses between the single split-digit row and the three rows of open pana,
        // jodi and close pana.
        if (isDisawar) {
            // THE SPLIT JODI SYSTEM - Sirf ek line use hogi!
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // All three of a day's values come from the same entry, which may be null.
                for (i in 0 until 7) {
                    val entry = week[i]
                    // A null entry or digit becomes an empty string, which hasLeft and hasRight
                    // below treat as absent.
                    val left = entry?.leftDigit ?: ""
                    // The right digit is read the same way as the left one.
                    val right = entry?.rightDigit ?: ""
                    // The stored jodi is kept as a fallback for when the two digits cannot be
                    // joined.
                    val fallback = entry?.jodi ?: ""

                    // "*" counts as absent, exactly like an empty string.
                    val hasLeft = left.isNotEmpty() && left != "*"
                    // The right digit follows the same presence rule as the left one.
                    val hasRight = right.isNotEmpty() && right != "*"

                    // Display Jodi logic: agar dono digits hain to combination banao, warna original jodi ya "**" dikhao
                    val displayJodi = if (hasLeft && hasRight) {
                        // This joins the two strings and does not add them. For example, "9" and
                        // "4" give "94", which is in the red set.
                        left + right
                    } else if (fallback.isNotEmpty() && fallback != "**") {
                        // The fallback is used only when a digit is missing. With left "3", right
                        // "*" and jodi "38", displayJodi is "38", yet the cell below still shows
                        // only "3", because the hasLeft branch is checked before the stored jodi.
                        // A stored "**" counts as no data.
                        fallback
                    } else {
                        "**"
                    }

                    // Check RED Condition
                    val isJodiRed = redJodis.contains(displayJodi)

                    // The fixed 55dp height gives the split halves below a bounded height for
                    // fillMaxSize and fillMaxHeight, and keeps all seven cells the same height.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(55.dp)
                            .border(BorderStroke(0.5.dp, Color.Black)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The order matters. A full jodi is drawn only when both digits are
                        // present. One digit alone goes in its own half, and neither shows the
                        // stored jodi, or "*" without one.
                        if (hasLeft && hasRight) {
                            // BOTH HAVE DATA -> Print Combined Jodi (e.g. 06, 99)
                            Text(
                                text = displayJodi,
                                color = if (isJodiRed) Color.Red else Color.Black,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Black
                            )
                        } else if (hasLeft) {
                            // ONLY LEFT HAS DATA -> Show Left on Left, Empty on Right
                            Row(
                                modifier = Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Half for Left digit
                                Box(
                                    modifier = Modifier.weight(1f).fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // A lone left digit is never coloured red, because isJodiRed
                                    // is not applied in this branch.
                                    Text(
                                        text = left,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }

                                // Half for Empty space (Right digit location)
                                Box(modifier = Modifier.weight(1f).fillMaxHeight())
                            }
                        } else if (hasRight) {
                            // ONLY RIGHT HAS DATA -> Show Empty on Left, Right on Right
                            Row(
                                modifier = Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Half for Empty space (Left digit location)
                                Box(modifier = Modifier.weight(1f).fillMaxHeight())

                                // Half for Right digit
                                Box(
                                    modifier = Modifier.weight(1f).fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // A lone right digit is shown the same way, in the right half,
                                    // and is also never red.
                                    Text(
                                        text = right,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        } else if (displayJodi != "**") {
                            // Neither digit, but a stored jodi -> Print it
                            Text(text = displayJodi, color = if (isJodiRed) Color.Red else Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Black)
                        } else {
                            // Neither has data -> Just say "*"
                            Text(text = "*", color = Color.Gray, fontSize = 11.sp)
                        }
                    }
                }
            }
        } else {
            // NORMAL SYSTEM - Open Pana -> Jodi -> Close Pana
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Open pana row. Each pana is coloured by its day's jodi, so a red jodi also
                // reddens that day's open and close pana.
                for (i in 0 until 7) {
                    // Each of the three rows reads week[i] again on its own. A change to how the
                    // jodi or its colour is worked out must be made in all three loops to keep
                    // them consistent.
                    val entry = week[i]
                    // A null entry or null jodiDisplay gives "**", which never matches the red
                    // set.
                    val jodi = entry?.jodiDisplay ?: "**"
                    // CHECK RED CONDITION FOR NORMAL PLAY JODI
                    val isJodiRed = redJodis.contains(jodi)
                    // Unlike the split layout, these cells have no fixed height. They take the
                    // text height plus 6dp of padding above and below.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .border(BorderStroke(0.5.dp, Color.Black))
                            .padding(vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null or empty open pana shows a grey "*". Grey wins over red, so a
                        // missing pana is grey even when the jodi is red.
                        Text(
                            text = entry?.openPana.orEmpty().ifEmpty { "*" },
                            color = if (entry?.openPana.isNullOrEmpty()) Color.Gray else if (isJodiRed) Color.Red else Color.Black,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Middle jodi row, on a tinted background so it stands apart from the two pana rows.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color(0xFFFFF3E0)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This loop recomputes the same per-day jodi as the open pana row.
                for (i in 0 until 7) {
                    val entry = week[i]
                    // The "**" fallback matches the open pana row, so both rows agree on the
                    // colour.
                    val jodi = entry?.jodiDisplay ?: "**"
                    // The red check here must stay the same as in the pana rows.
                    val isJodiRed = redJodis.contains(jodi)
                    // The cell modifiers match the pana rows, so the columns stay aligned.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .border(BorderStroke(0.5.dp, Color.Black))
                            .padding(vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The jodi is always printed, "**" included, in black or red only, never
                        // grey.
                        Text(
                            text = jodi,
                            color = if (isJodiRed) Color.Red else Color.Black,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
            // Close pana row, which follows the open pana row's rules.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This loop runs the same per-day steps as the other two rows.
                for (i in 0 until 7) {
                    val entry = week[i]
                    // The "**" fallback keeps close pana colouring in step with the jodi row.
                    val jodi = entry?.jodiDisplay ?: "**"
                    // A red jodi makes this day's close pana red too.
                    val isJodiRed = redJodis.contains(jodi)
                    // The cell modifiers are the same as in the other two rows.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .border(BorderStroke(0.5.dp, Color.Black))
                            .padding(vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // As with open pana, a missing close pana shows a grey "*" whatever the
                        // jodi colour.
                        Text(
                            text = entry?.closePana.orEmpty().ifEmpty { "*" },
                            color = if (entry?.closePana.isNullOrEmpty()) Color.Gray else if (isJodiRed) Color.Red else Color.Black,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
