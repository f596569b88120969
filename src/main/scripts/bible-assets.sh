#!/bin/sh
# Writes the assets the app reads, made from Debian's bible-kjv package (the program "bible"):
#   bible-kjv.txt                 one verse a line, "<Book> <chapter>:<verse> <text>"
#   Bible/Kjv/Kjv-<Book>-<n>.html  each chapter, its verses numbered
#   Bible/Bible4Kjv.html           the KJV index, each book with links to its chapters
#   Bible/60/60.html, 365.html     the reading plans: all chapters in order over 60 or 365 days
#   Bible/60/error.html            the page shown when a page fails to load
# Book names are those of BibleBooks.BIBLE_BOOKS, in the same order as bible's abbreviations.
# Usage: bible-assets.sh OUTDIR
set -e
out="$1"
mkdir -p "$out/Bible/Kjv" "$out/Bible/60"
books=$(sed -n '/BIBLE_BOOKS = {/,/};/p' "$(dirname "$0")/../java/cc/velraren/v1/bible/BibleBooks.java" |
	grep -o '"[^"]*"' | tr -d '"' | cut -d' ' -f1 | tr '\n' ' ')

bible -f gen1:1-rev22:21 | awk -v out="$out" -v books="$books" '
function page(file, title) {
	print "<html><head><meta charset=\"utf-8\"><title>" title "</title></head><body><h3>" title "</h3>" > file
}
function plan(days,    file, d, k) {
	file = out "/Bible/60/" days ".html"
	page(file, "The Bible in " days " days")
	for (d = 0; d < days; d++) {
		printf "<p>Day %d:", d + 1 > file
		for (k = int(d * total / days) + 1; k <= int((d + 1) * total / days); k++)
			printf " <a href=\"../Kjv/Kjv-%s-%s.html\">%s %s</a>", chapterBook[k], chapterNumber[k], chapterBook[k], chapterNumber[k] > file
		print "</p>" > file
	}
	print "</body></html>" > file
	close(file)
}
BEGIN { split(books, name, " ") }
{
	match($1, /[0-9]+:[0-9]+$/)
	abbreviation = substr($1, 1, RSTART - 1)
	split(substr($1, RSTART), reference, ":")
	text = substr($0, length($1) + 2)
	if (abbreviation != lastAbbreviation) { book++; lastAbbreviation = abbreviation }
	print name[book] " " reference[1] ":" reference[2] " " text > (out "/bible-kjv.txt")
	if (book ":" reference[1] != lastChapter) {
		lastChapter = book ":" reference[1]
		if (file != "") { print "</body></html>" > file; close(file) }
		total++
		chapterBook[total] = name[book]; chapterNumber[total] = reference[1]
		chapters[book]++
		file = out "/Bible/Kjv/Kjv-" name[book] "-" reference[1] ".html"
		page(file, name[book] " " reference[1])
	}
	print "<p>" reference[2] " " text "</p>" > file
}
END {
	print "</body></html>" > file; close(file)
	file = out "/Bible/Bible4Kjv.html"
	page(file, "King James Version")
	for (b = 1; b <= book; b++) {
		printf "<p>%s<br>", name[b] > file
		for (c = 1; c <= chapters[b]; c++)
			printf " <a href=\"Kjv/Kjv-%s-%d.html\">%d</a>", name[b], c, c > file
		print "</p>" > file
	}
	print "</body></html>" > file
	close(file)
	plan(60)
	plan(365)
	file = out "/Bible/60/error.html"
	page(file, "Error")
	print "<p>The page could not be loaded.</p></body></html>" > file
}'
